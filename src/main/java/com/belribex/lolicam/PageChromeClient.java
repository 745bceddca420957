package com.belribex.lolicam;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ali.fixHelper;

/**
 * Chrome client tied to one BrowserFragment for its whole life.
 */
class PageChromeClient extends WebChromeClient {
    final BrowserFragment fragment;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{5423, 5424, 5425, 5426, 5427, 5428, 5429});
    }

    PageChromeClient(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public native void onProgressChanged(WebView view, int newProgress);

    @Override
    public native void onReceivedTitle(WebView view, String title);

    public native void openFileChooser(ValueCallback<Uri> uploadMsg);

    public native void openFileChooser(ValueCallback uploadMsgs, String acceptType);

    public native void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture);

    /**
     * Returning true means this client owns filePathCallback and must invoke it, with null on
     * cancel.
     */
    @Override
    public native boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);

    /**
     * Returning true obliges the client to confirm or cancel result, or the page's script stays
     * blocked.
     */
    @Override
    public native boolean onJsAlert(WebView view, String url, String message, final JsResult result);
}
