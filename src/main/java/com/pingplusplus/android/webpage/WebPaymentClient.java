/*
 * Navigation client for WebPaymentPage. A URL beginning with the page's callback URL is stopped,
 * and its result query parameter is passed to the page's a(String). The page's progress bar is
 * visible from the start of each page load until the load finishes.
 */
package com.pingplusplus.android.webpage;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.ali.fixHelper;
import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.z;

class WebPaymentClient extends z {

    final WebPaymentPage page;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{5266, 5267, 5268});
    }

    WebPaymentClient(WebPaymentPage page, WebViewEx webEx) {
        super(webEx);
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // Non-matching URLs return false and load normally.
        if (!url.startsWith(WebPaymentPage.access$2400(page))) {
            return false;
        }
        // the callback URL ends the payment with its result
        WebPaymentPage.access$2600(page, true);
        // For a callback URL ending in ?result=success the page receives "success"; it receives
        // null when the parameter is absent.
        WebPaymentPage.access$2500(page, Uri.parse(url).getQueryParameter("result"));
        // Returning true keeps the WebView from loading the callback URL.
        return true;
    }

    @Override
    @TargetApi(11)
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebPaymentPage.access$4000(page).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        WebPaymentPage.access$4000(page).setVisibility(View.GONE);
    }

}
