/*
 * Asks the platform media scanner to scan one file so the media store picks it up.
 */
package com.belribex.lolicam.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class MediaScanUtils {
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }
}
