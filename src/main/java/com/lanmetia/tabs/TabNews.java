/*
 * Loads a news page from the stored "newslinks" setting into a WebView with JavaScript, DOM
 * storage and a fixed user agent. A bundled offline page replaces it whenever the WebView reports
 * a load error. The load runs in a Runnable posted to chatHolder, so it happens only after layout.
 */
package com.lanmetia.tabs;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanmetia.dec_201812031130.R;
import com.lanmetia.utilities.GetThis;

public class TabNews extends Fragment {
    GetThis gt;
    FrameLayout chatHolder;
    SwipeRefreshLayout refreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_news, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        final WebView webView = (WebView) getActivity().findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 7.1; en-gb; ManylandWebView) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Runs for each error the client reports, replacing whatever was loading with the
                // offline asset page.
                webView.loadUrl("file:///android_asset/offline.html");
            }
        });
        chatHolder = (FrameLayout) getActivity().findViewById(R.id.chatHolder);
        // Posting waits for the layout pass, so getHeight returns the measured height rather than
        // 0.
        chatHolder.post(new Runnable(){
            @Override
            public void run(){
                int height = chatHolder.getHeight();
                Log.d("HEIGHT", dpToPx(getActivity(), height/6)+"px");
                gt = new GetThis(getActivity());
                webView.loadUrl(gt.getThisString("newslinks", ""));
            }
        });
    }
    public static int dpToPx(Context c, int dp) {
        float density = getPixelScaleFactor(c);
        return Math.round(dp * density);
    }

    private static float getPixelScaleFactor(Context c) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        // Uses the physical horizontal dpi divided by the default density of 160, not the logical
        // density; xdpi 480 gives 3.0, so dpToPx(c, 50) returns 150.
        return (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
