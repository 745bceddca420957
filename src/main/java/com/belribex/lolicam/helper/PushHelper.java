/*
 * Keeps the push on/off switch and the stored push messages in the private "push" preferences, and
 * starts or stops PushService to match the switch.
 */
package com.belribex.lolicam.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorravik.push.service.PushService;

/**
 * Turns push messages on and off and drops the messages {@link PushService} has stored.
 */
public class PushHelper {
    /** Message types (NotificationActivity.TYPE_KEY): a web page, the pro offer. */
    public static final int TYPE_WEB_PAGE = 1;
    public static final int TYPE_PRO = 2;
    /**
     * Preferences key under which the stored messages live; clear() removes it.
     */
    public static final String KEY_MESSAGES = "messages";

    private final Context context;

    public PushHelper(Context context) {
        this.context = context;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    public static boolean isEnabled(Context context) {
        // A missing flag counts as on, so pushes stay enabled until disable() is called.
        return prefs(context).getBoolean("enabled", true);
    }

    public void enable() {
        // apply() writes in the background; the flag is set before the service is started or
        // stopped.
        prefs(context).edit().putBoolean("enabled", true).apply();
        context.startService(new Intent(context, PushService.class));
    }

    public void disable() {
        prefs(context).edit().putBoolean("enabled", false).apply();
        context.stopService(new Intent(context, PushService.class));
    }

    public void clear() {
        prefs(context).edit().remove(KEY_MESSAGES).apply();
    }
}
