/*
 * Reads device identifiers (IMEI, Android ID, build serial) and keeps a generated device id and
 * other strings in SharedPreferences files named by the caller. readDeviceId creates a random UUID
 * the first time and stores it, so later calls with the same prefix return the same id.
 */
package com.belribex.lolicam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceInfoUtil {

    /** "" where the IMEI cannot be read (no phone, or no permission). */
    public static String getImei(Context context) {
        try {
            // The catch covers a missing telephony service and a refused permission, since both
            // surface as runtime exceptions.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBuildSerial() {
        return Build.SERIAL;
    }

    public static String readDeviceId(Context context, String prefix) {
        // Passing false for emptyIfMissing makes a missing id come back as null, which is what
        // triggers creating one.
        String id = getStoredValue(context, prefix, "deviceId", true, false);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit() writes synchronously, so the new id is on disk before it is returned.
            putStoredValue(context, prefix, "deviceId", id, true);
        }
        return id;
    }

    public static void putStoredValue(Context context, String name, String key, String value, boolean multiProcess) {
        prefs(context, name, multiProcess).edit().putString(key, value).commit();
    }

    public static String getStoredValue(Context context, String name, String key, boolean multiProcess,
            boolean emptyIfMissing) {
        // With emptyIfMissing, a missing key reads as "" instead of null.
        return prefs(context, name, multiProcess).getString(key, emptyIfMissing ? "" : null);
    }

    public static void removeStoredValue(Context context, String name, String key) {
        // Always opens the file in multi-process mode, whatever mode it was written with.
        prefs(context, name, true).edit().remove(key).commit();
    }

    private static SharedPreferences prefs(Context context, String name, boolean multiProcess) {
        return context.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }
}
