package com.pingplusplus.android.webpage;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.ali.fixHelper;
import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.z;

class JdPayWebClient extends z {

    final JdPayWebPage page;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{5136, 5137, 5138});
    }

    JdPayWebClient(JdPayWebPage page, WebViewEx webEx) {
        super(webEx);
        this.page = page;
    }

    @Override
    public native boolean shouldOverrideUrlLoading(final WebView view, String url);

    @Override
    public native void onPageStarted(WebView view, String url, Bitmap favicon);

    @Override
    public native void onPageFinished(WebView webView, String url);

}
