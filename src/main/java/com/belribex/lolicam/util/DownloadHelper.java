package com.belribex.lolicam.util;

import android.content.Context;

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

    public boolean download(String url) {
        return download(url, null, null, null);
    }

    public boolean download(String url, String title, String description, String fileName) {
        return download(url, title, description, fileName, null);
    }

    /**
     * Queues url in the platform's download manager, saved as fileName; false when it can't be queued.
     */
    public boolean download(String url, String title, String description, String fileName, Object extra) {
        try {
            downloader.enqueue(ApiHelper.resolve(url), title, description, fileName);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
