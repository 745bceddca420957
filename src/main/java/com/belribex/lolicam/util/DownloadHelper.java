package com.belribex.lolicam.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ali.fixHelper;
import com.belribex.lolicam.c.ApiHelper;

public class DownloadHelper {
    private SystemDownloader downloader;

    // Native method bodies are registered at runtime through fixHelper
    static {
        fixHelper.fixfunc(new int[]{110, 111, 112});
    }

    public DownloadHelper(Context context) {
        this.downloader = new SystemDownloader(context);
    }

    public boolean a(String url) {
        return a(url, null, null, URLUtil.guessFileName(url, null, null));
    }

    public boolean a(String url, String title, String description, String fileName) {
        return download(url, title, description, fileName, null);
    }

    /**
     * Queues url (a vendor URL goes to the configured host) in the platform's download manager,
     * saved as fileName with the given title and description. False when it could not be queued.
     * Nothing here reads extra; it is the caller's.
     */
    public boolean download(String url, String title, String description, String fileName, Object extra) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return downloader.enqueue(ApiHelper.resolve(url), title, description, fileName) >= 0;
        } catch (RuntimeException e) {
            // The download manager takes only http and https URLs and needs external storage.
            return false;
        }
    }
}
