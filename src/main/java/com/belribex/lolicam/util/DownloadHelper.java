package com.belribex.lolicam.util;

import android.content.Context;

import com.ali.fixHelper;

public class DownloadHelper {
    private SystemDownloader downloader;

    // Native method bodies are registered at runtime through fixHelper
    static {
        fixHelper.fixfunc(new int[]{110, 111, 112});
    }

    public DownloadHelper(Context context) {
        this.downloader = new SystemDownloader(context);
    }

    public native boolean a(String url);

    public native boolean a(String url, String localPath, String fileName, String title);

    public native boolean a(String url, String localPath, String fileName, String title, Object extra);
}
