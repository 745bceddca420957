package com.lorravik.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.ali.fixHelper;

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

    @Override
    public native IBinder onBind(Intent intent);

    @Override
    public native void onCreate();

    @Override
    public native void onDestroy();

    @Override
    public native int onStartCommand(Intent intent, int flags, int startId);

    /**
     * A non-static inner class, so each binder holds a reference to the service that created it.
     */
    public class LocalBinder extends Binder {

        static {
            // binds the native methods of this class
            fixHelper.fixfunc(new int[]{2717, 1});
        }

        native PushService a();
    }

    public static String getServiceName() {
        return serviceName;
    }

}
