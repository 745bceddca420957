/*
 * Navigation client for JdPayWebPage that shows the progress bar while pages load. Each URL is
 * checked against two prefixes in turn. A match on the fixed result prefix only sets j and lets
 * the load continue. A match on the page's result_url prefix sets i, passes the URL's result
 * parameter to the page's a(String) and stops the load.
 */
package com.pingplusplus.android.webpage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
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
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // There is no return here, so a URL matching this prefix still goes on to the result_url
        // check below.
        if (url.startsWith(JdPayWebPage.access$3800(page))) {
            JdPayWebPage.access$3000(page, true);
        }
        if (!url.startsWith(JdPayWebPage.access$2500(page))) {
            return false;
        }
        // the result URL ends the payment with its result
        JdPayWebPage.access$2700(page, true);
        // For a URL made of the result_url prefix followed by ?result=success, the page receives
        // "success"; it receives null if the parameter is absent.
        JdPayWebPage.access$2600(page, Uri.parse(url).getQueryParameter("result"));
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        JdPayWebPage.access$3900(page).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        JdPayWebPage.access$3900(page).setVisibility(View.GONE);
    }

}
