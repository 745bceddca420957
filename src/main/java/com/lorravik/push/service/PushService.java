package com.lorravik.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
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
import java.util.Map;
import java.util.Set;

public final class PushService extends Service {

    private static String serviceName;
    /**
     * Handler() binds to the Looper of the thread that constructs the service, which is normally
     * the main thread.
     */
    private Handler handler = new Handler();
    private final IBinder binder = new LocalBinder();

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{3770, 3771, 3772, 3773});
        __clinit__();
    }

    /**
     * Set at class load to the fully qualified class name, so getServiceName never returns null
     * once the class is loaded.
     */
    static void __clinit__() {
        serviceName = PushService.class.getName();
    }

    /** The server's pending messages: a JSON list of id, title, content, type and typeStr. */
    private static final String MESSAGES_URL = ApiHelper.VENDOR_HOST + "/app/getPush.php";
    private static final String CHANNEL_ID = "push";
    /** How often the messages are fetched again while the service runs. */
    private static final long FETCH_INTERVAL = 30 * 60 * 1000L;

    private final Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            fetch();
            handler.postDelayed(this, FETCH_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.push_channel),
                    NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(fetchTask);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!PushHelper.isEnabled(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Fetches now and then every FETCH_INTERVAL; a second start restarts the schedule.
        handler.removeCallbacks(fetchTask);
        fetchTask.run();
        return START_STICKY;
    }

    private void fetch() {
        Map<String, String> params = new HashMap<>();
        ApiHelper.fillCommonParams(params);
        ApiHelper.postForm(MESSAGES_URL, params, new com.zhy.http.okhttp.b.d_2() {
            @Override
            public void a(c.e call, Exception e, int id) {
                // Tried again on the next round.
            }

            @Override
            public void a(Object response, int id) {
                try {
                    show(new JSONArray((String) response));
                } catch (JSONException e) {
                    // Not a message list: nothing to show this round.
                }
            }
        });
    }

    /**
     * Posts a notification for each message not shown before, unless push was turned off meanwhile.
     */
    private void show(JSONArray messages) throws JSONException {
        if (!PushHelper.isEnabled(this)) {
            return;
        }
        Set<String> shown = PushHelper.getMessages(this);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            int id = message.getInt("id");
            if (shown.add(String.valueOf(id))) {
                manager.notify(id, build(id, message));
            }
        }
        PushHelper.setMessages(this, shown);
    }

    private Notification build(int id, JSONObject message) {
        Intent open = new Intent(this, NotificationActivity.class)
                .putExtra(NotificationActivity.TYPE_KEY, message.optInt("type"))
                .putExtra(NotificationActivity.TYPE_STR_KEY, message.optString("typeStr"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);
        return builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.optString("title"))
                .setContentText(message.optString("content"))
                .setContentIntent(PendingIntent.getActivity(this, id, open, flags))
                .setAutoCancel(true)
                .build();
    }

    /**
     * A non-static inner class, so each binder holds a reference to the service that created it.
     */
    public class LocalBinder extends Binder {

        static {
            // binds the native methods of this class
            fixHelper.fixfunc(new int[]{2717, 1});
        }

        PushService a() {
            return PushService.this;
        }
    }

    public static String getServiceName() {
        return serviceName;
    }

}
