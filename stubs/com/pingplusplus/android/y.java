package com.pingplusplus.android;

import android.webkit.WebChromeClient;

/**
 * Stand-in for the Ping++ SDK's base WebChromeClient of its payment pages.
 */
public class y extends WebChromeClient {
    protected final WebViewEx a;

    public y(WebViewEx webView) {
        a = webView;
    }
}
