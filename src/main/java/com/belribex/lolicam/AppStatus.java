package com.belribex.lolicam;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Two switches of the app's state, kept in its preferences and loaded at start.
 */
public class AppStatus {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("app_status", Context.MODE_PRIVATE);
    }

    public static boolean isFlagOn() {
        return prefs != null && prefs.getBoolean("flag", false);
    }

    public static boolean isOptionOn() {
        return prefs != null && prefs.getBoolean("option", false);
    }
}
