package com.belribex.lolicam;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.fixHelper;

/**
 * WebView client tied to one BrowserFragment.
 */
class PageWebViewClient extends WebViewClient {
    final BrowserFragment fragment;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{5383, 5384, 5385, 5386, 5387});
    }

    PageWebViewClient(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public native void onLoadResource(WebView view, String url);

    /**
     * Returning true stops the WebView from loading url itself.
     */
    @Override
    public native boolean shouldOverrideUrlLoading(WebView view, String url);

    @Override
    public native void onPageStarted(WebView view, String url, Bitmap favicon);

    @Override
    public native void onPageFinished(WebView view, String url);

    /**
     * The handler must get exactly one of proceed() or cancel(), or the load stays pending.
     */
    @Override
    public native void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error);
}
