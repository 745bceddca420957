package com.belribex.lolicam.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorravik.push.service.PushService;

import java.util.HashSet;
import java.util.Set;

/**
 * Turns push messages on and off: enable starts {@link PushService} and remembers the choice,
 * disable stops it, clear drops the messages the service has stored.
 */
public class PushHelper {
    /** Message types, sent as NotificationActivity.TYPE_KEY: a web page, or the pro offer. */
    public static final int TYPE_WEB_PAGE = 1;
    public static final int TYPE_PRO = 2;

    private static final String PREFS = "push";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_MESSAGES = "messages";

    private final Context context;

    public PushHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Push is on until the user turns it off.
     */
    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, true);
    }

    /**
     * The ids of the messages already shown, so each is posted once.
     */
    public static Set<String> getMessages(Context context) {
        return new HashSet<>(prefs(context).getStringSet(KEY_MESSAGES, new HashSet<String>()));
    }

    public static void setMessages(Context context, Set<String> ids) {
        prefs(context).edit().putStringSet(KEY_MESSAGES, ids).apply();
    }

    public void enable() {
        prefs(context).edit().putBoolean(KEY_ENABLED, true).apply();
        context.startService(new Intent(context, PushService.class));
    }

    public void disable() {
        prefs(context).edit().putBoolean(KEY_ENABLED, false).apply();
        context.stopService(new Intent(context, PushService.class));
    }

    public void clear() {
        prefs(context).edit().remove(KEY_MESSAGES).apply();
    }
}
