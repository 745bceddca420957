package com.pingplusplus.android;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the Ping++ SDK's web view that shows a web channel's payment page: a plain WebView
 * with JavaScript and DOM storage on, as payment pages need.
 */
public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
