/*
 * Queues a download with the platform download manager and returns the id it assigns.
 */
package com.belribex.lolicam.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Hands downloads to the platform's download manager.
 */
public class SystemDownloader {
    private final Context context;

    public SystemDownloader(Context context) {
        this.context = context;
    }

    public long enqueue(String url, String title, String description, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)).setTitle(title)
                .setDescription(description);
        // Only with a file name is the destination set, to the Downloads folder in the app's
        // external files directory; otherwise the download manager chooses where the file goes.
        if (fileName != null) {
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        }
        return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
