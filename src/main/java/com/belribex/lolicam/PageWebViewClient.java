/*
 * Navigation callbacks for the browser fragment's WebView. Page start and finish go to the
 * PageListener when one is set. Each link is offered first to that listener and then to
 * openOutside, and the WebView loads it only if both decline. Any TLS certificate error cancels
 * the load.
 */
package com.belribex.lolicam;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.fixHelper;

import java.util.List;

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
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BrowserFragment.PageListener listener = BrowserFragment.getPageListener(fragment);
        // && binds tighter than ||, so a listener that claims the URL ends the check. Otherwise
        // openOutside may start another app, for example for a tel: link, and returning true keeps
        // the WebView from loading it.
        return listener != null && listener.shouldOverrideUrlLoading(view, url) || fragment.openOutside(url, null);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        BrowserFragment.PageListener listener = BrowserFragment.getPageListener(fragment);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        BrowserFragment.PageListener listener = BrowserFragment.getPageListener(fragment);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // cancel stops the load instead of proceeding, so a page with a certificate error is not
        // shown.
        handler.cancel();
    }
}
