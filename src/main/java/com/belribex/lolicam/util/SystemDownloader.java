package com.belribex.lolicam.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Hands downloads to the platform's download manager, which shows their progress and saves them in
 * the app's download folder.
 */
public class SystemDownloader {
    private final Context context;
    private final DownloadManager manager;

    public SystemDownloader(Context context) {
        this.context = context.getApplicationContext();
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Queues the download and returns its id, or -1 when there is no download manager. Null title,
     * description or fileName leave the manager's defaults.
     */
    public long enqueue(String url, String title, String description, String fileName) {
        if (manager == null) {
            return -1;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (title != null) {
            request.setTitle(title);
        }
        if (description != null) {
            request.setDescription(description);
        }
        if (fileName != null) {
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return manager.enqueue(request);
    }
}
