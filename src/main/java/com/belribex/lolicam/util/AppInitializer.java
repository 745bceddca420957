package com.belribex.lolicam.util;

import android.app.Application;

/**
 * The part of the app's start that installs the block monitor.
 */
public class AppInitializer {
    public static void init(Application application) {
        BlockMonitor.installBlockMonitor(application);
    }
}
