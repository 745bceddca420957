package com.pingplusplus.android.webpage;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.ali.fixHelper;
import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.z;

/**
 * The only client here that also overrides the four-argument onReceivedError, the older WebView
 * error callback deprecated from API 23.
 */
class FileChooserClient extends z {

    final FileChooserPage page;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{5121, 5122, 5123, 5124});
    }

    FileChooserClient(FileChooserPage page, WebViewEx webEx) {
        super(webEx);
        this.page = page;
    }

    @Override
    @TargetApi(11)
    public native void onPageStarted(WebView view, String url, Bitmap favicon);

    @Override
    public native boolean shouldOverrideUrlLoading(final WebView view, String url);

    @Override
    public native void onPageFinished(WebView webView, String url);

    @Override
    public native void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
}
