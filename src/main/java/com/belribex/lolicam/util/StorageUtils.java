package com.belribex.lolicam.util;

import android.os.Environment;

/**
 * The app's folders on the device's storage.
 */
public class StorageUtils {
    public static String baseDir = Environment.getExternalStorageDirectory().getPath() + "/LoliCam";
    public static final String CACHE_PATH = baseDir + "/cache";
}
