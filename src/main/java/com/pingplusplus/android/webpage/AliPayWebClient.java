package com.pingplusplus.android.webpage;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.ali.fixHelper;
import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.z;

class AliPayWebClient extends z {

    final AliPayWebPage page;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{5302, 5303, 5304});
    }

    AliPayWebClient(AliPayWebPage page, WebViewEx webEx) {
        super(webEx);
        this.page = page;
    }

    @Override
    public native boolean shouldOverrideUrlLoading(final WebView view, String url);

    @Override
    @TargetApi(11)
    public native void onPageStarted(WebView view, String url, Bitmap favicon);

    @Override
    public native void onPageFinished(WebView webView, String url);
}
