/*
 * Empty common superclass for the app's screens, adding nothing to AppCompatActivity.
 */
package com.lanmetia.dec_201812031130;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
