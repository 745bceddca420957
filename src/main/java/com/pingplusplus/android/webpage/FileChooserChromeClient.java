/*
 * Chrome client for FileChooserPage. When the web content asks to close its window, this becomes a
 * click on the page's ImageView d. A file-chooser request is handed to the page, which keeps the
 * callback and opens a system chooser.
 */
package com.pingplusplus.android.webpage;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ali.fixHelper;
import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.y;

class FileChooserChromeClient extends y {

    final FileChooserPage page;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{5100, 5101});
    }

    FileChooserChromeClient(FileChooserPage page, WebViewEx webEx) {
        super(webEx);
        this.page = page;
    }

    @Override
    public void onCloseWindow(WebView window) {
        FileChooserPage.access$4200(page).performClick();
    }

    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallbackLollipop,
            final WebChromeClient.FileChooserParams fileChooserParams) {
        FileChooserPage.access$2500(page, filePathCallbackLollipop);
        // Returning true commits to delivering a result through the stored callback later.
        return true;
    }

}
