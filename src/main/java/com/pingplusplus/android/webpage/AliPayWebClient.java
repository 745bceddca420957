/*
 * Watches navigation in a payment WebView. Any URL that begins with the page's return URL is
 * stopped, and its result query parameter is handed to the page's PaymentActivity. Page loads show
 * and hide the page's progress bar.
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
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // Other URLs return false, so the WebView loads them itself.
        if (!url.startsWith(AliPayWebPage.access$2800(page))) {
            return false;
        }
        // the return URL ends the payment with its result
        AliPayWebPage.access$2500(page, true);
        // For a return URL ending in ?result=success the activity receives "success"; if the
        // parameter is absent it receives null.
        AliPayWebPage.access$2400(page).a(Uri.parse(url).getQueryParameter("result"), null);
        // Returning true stops the WebView from loading the return URL.
        return true;
    }

    @Override
    @TargetApi(11)
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AliPayWebPage.access$3200(page).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        AliPayWebPage.access$3200(page).setVisibility(View.GONE);
    }
}
