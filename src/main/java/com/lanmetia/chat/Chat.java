/*
 * Activity that opens the station chat: it loads the address GetThis returns for "chatlinks", with
 * "" as default, into a WebView with JavaScript and DOM storage enabled. Setting a plain
 * WebViewClient makes followed links open inside this WebView instead of being handed to a browser
 * app.
 */
package com.lanmetia.chat;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmetia.dec_201812031130.BaseActivity;
import com.lanmetia.dec_201812031130.R;
import com.lanmetia.utilities.GetThis;

/**
 * Shows the station's chat page
 */
public class Chat extends BaseActivity {
    private static String TAG = "Chat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetThis gt = new GetThis(this);
        setTheme(gt.getTheme());
        setContentView(R.layout.activity_chat);
        WebView webView = (WebView) findViewById(R.id.chatWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Log.d(TAG, "Loading " + gt.getThisString("chatlinks", ""));
        webView.loadUrl(gt.getThisString("chatlinks", ""));
    }
}
