package com.lanmetia.utilities;

import android.app.Activity;

import com.androidquery.service.MarketService;

public class MarketServices extends MarketService {
    public MarketServices(Activity act) {
        super(act);
    }
}
