/*
 * Navigation client for WeChatWebPage. A URL starting with the page's return URL is intercepted,
 * and its result query parameter goes to the page's PaymentActivity. The progress bar is shown
 * while a page loads and hidden when loading ends.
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

class WeChatWebClient extends z {

    final WeChatWebPage page;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{5380, 5381, 5382});
    }

    WeChatWebClient(WeChatWebPage page, WebViewEx webEx) {
        super(webEx);
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // URLs that do not match return false and load in the WebView as usual.
        if (!url.startsWith(WeChatWebPage.access$2400(page))) {
            return false;
        }
        // the return URL ends the payment with its result
        WeChatWebPage.access$2500(page, true);
        // For a return URL ending in ?result=cancel the activity receives "cancel"; a missing
        // parameter gives null.
        WeChatWebPage.access$2800(page).a(Uri.parse(url).getQueryParameter("result"), null);
        // Returning true keeps the return URL itself from loading.
        return true;
    }

    @Override
    @TargetApi(11)
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WeChatWebPage.access$3200(page).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        WeChatWebPage.access$3200(page).setVisibility(View.GONE);
    }
}
