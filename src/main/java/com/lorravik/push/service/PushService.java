/*
 * Runs a polling loop that asks the vendor server for messages every 30 minutes while push is
 * enabled, and posts each new message as a system notification. onStartCommand either stops the
 * service when push is off or restarts fetchTask, which calls fetch and reschedules itself on the
 * Handler; onDestroy cancels it. fetch posts the common parameters and passes a JSON array reply
 * to show. show skips message ids already recorded in shared preferences and saves the updated
 * set. Clients that bind to the service get the running instance through LocalBinder.
 */
package com.lorravik.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.ali.fixHelper;
import com.belribex.lolicam.NotificationActivity;
import com.belribex.lolicam.R;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.helper.PushHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PushService extends Service {

    /**
     * Set by __clinit__ during class initialization and returned by getServiceName.
     */
    private static String serviceName;
    /**
     * The Handler is created on the thread that constructs the service, so fetchTask runs and
     * reschedules on that thread.
     */
    private Handler handler = new Handler();
    private final IBinder binder = new LocalBinder();

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{3770, 3771, 3772, 3773});
        __clinit__();
    }

    static void __clinit__() {
        serviceName = PushService.class.getName();
    }

    private final Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            fetch();
            // The task reposts itself 1,800,000 ms (30 × 60 × 1000) later, so the loop continues
            // until its callbacks are removed.
            handler.postDelayed(this, 30 * 60 * 1000L);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist from API 26 onward; the id "push" must match the id that
        // show passes to Notification.Builder.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("push", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending fetchTask ends the polling loop together with the service.
        handler.removeCallbacks(fetchTask);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!PushHelper.isEnabled(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Clearing any scheduled run first stops repeated start commands from stacking several
        // loops; the task then fetches at once. START_STICKY asks the system to recreate the
        // service if it is killed.
        handler.removeCallbacks(fetchTask);
        fetchTask.run();
        return START_STICKY;
    }

    private void fetch() {
        Map<String, String> params = new HashMap<>();
        ApiHelper.fillCommonParams(params);
        ApiHelper.postForm(ApiHelper.VENDOR_HOST + "/app/getPush.php", params, new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    // The reply body is expected to be a JSON array of message objects, and each
                    // object needs an integer id.
                    show(new JSONArray((String) response));
                } catch (JSONException e) {
                    // Not a message list: nothing to show this round.
                }
            }
        });
    }

    /**
     * Posts each message not posted before, unless push was turned off meanwhile.
     */
    private void show(JSONArray messages) throws JSONException {
        SharedPreferences prefs = PushHelper.prefs(this);
        // The set from getStringSet is copied because the stored instance must not be modified in
        // place.
        Set<String> shown = new HashSet<>(prefs.getStringSet(PushHelper.KEY_MESSAGES, new HashSet<String>()));
        // isEnabled is checked before each message, so turning push off partway through stops the
        // remaining notifications.
        for (int i = 0; i < messages.length() && PushHelper.isEnabled(this); i++) {
            JSONObject message = messages.getJSONObject(i);
            int id = message.getInt("id");
            // add returns false for an id already in the set; for ids [5, 7] with 5 already
            // stored, only 7 is posted.
            if (shown.add("" + id)) {
                // The message id is used as both the notification id and the PendingIntent request
                // code, so each message keeps its own tap intent.
                Intent open = new Intent(this, NotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(NotificationActivity.TYPE_KEY, message.optInt("type"))
                        .putExtra(NotificationActivity.TYPE_STR_KEY, message.optString("typeStr"));
                // Uses the channel-aware constructor on API 26 and later, and the plain
                // constructor below that.
                Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, "push")
                        : new Notification.Builder(this);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, builder
                        .setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(message.optString("title"))
                        .setContentText(message.optString("content"))
                        .setContentIntent(PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_IMMUTABLE))
                        .setAutoCancel(true).build());
            }
        }
        // Writes back the merged set with apply, which saves asynchronously.
        prefs.edit().putStringSet(PushHelper.KEY_MESSAGES, shown).apply();
    }

    public class LocalBinder extends Binder {

        static {
            // binds the native methods of this class
            fixHelper.fixfunc(new int[]{2717, 1});
        }

        /**
         * Returns the outer service so a client bound in the same process can call it directly.
         */
        PushService getService() {
            return PushService.this;
        }
    }

    public static String getServiceName() {
        return serviceName;
    }

}
