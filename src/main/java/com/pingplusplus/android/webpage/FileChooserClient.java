/*
 * Navigation client for FileChooserPage. It shows the progress bar e while a page loads and hides
 * it when loading finishes. It stops any URL that starts with the page's return prefix h and
 * passes that URL's result query parameter to the page's a(String).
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
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        FileChooserPage.access$4700(page).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // URLs outside that prefix return false and load normally.
        if (!url.startsWith(FileChooserPage.access$2400(page))) {
            return false;
        }
        // the return URL ends the payment with its result
        FileChooserPage.access$2700(page, true);
        // For a URL made of h followed by ?result=fail, the page receives "fail"; it receives null
        // when the parameter is absent.
        FileChooserPage.access$2600(page, Uri.parse(url).getQueryParameter("result"));
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        FileChooserPage.access$4700(page).setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Passes the error to the superclass unchanged.
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }
}
