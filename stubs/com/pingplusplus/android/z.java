package com.pingplusplus.android;

import android.webkit.WebViewClient;

/**
 * Stand-in for the Ping++ SDK's base WebViewClient of its payment pages.
 */
public class z extends WebViewClient {
    protected final WebViewEx a;

    public z(WebViewEx webView) {
        a = webView;
    }
}
