/*
 * Chrome callbacks for the browser fragment's WebView. Progress and titles go to the fragment's
 * PageListener when one is set, and every file-chooser request is handed to the fragment. The
 * three public openFileChooser methods take a single-Uri callback and are not overrides, so the
 * compiler does not check their signatures. onShowFileChooser handles the Uri-array form.
 */
package com.belribex.lolicam;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ali.fixHelper;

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
    public void onProgressChanged(WebView view, int newProgress) {
        BrowserFragment.PageListener listener = BrowserFragment.getPageListener(fragment);
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        BrowserFragment.PageListener listener = BrowserFragment.getPageListener(fragment);
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        BrowserFragment.openFileChooserLegacy(fragment, uploadMsg);
    }

    public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
        BrowserFragment.openFileChooserLegacy(fragment, uploadMsgs);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
        BrowserFragment.openFileChooserLegacy(fragment, uploadMsgs);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        BrowserFragment.openLollipopFileChooser(fragment, filePathCallback);
        // Returning true takes ownership of the callback, which FileChooser later answers, with
        // null on cancel.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Alerts keep the default WebChromeClient handling.
        return super.onJsAlert(view, url, message, result);
    }
}
