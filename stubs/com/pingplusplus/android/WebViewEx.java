package com.pingplusplus.android;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the Ping++ SDK's web view of payment pages.
 */
public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
