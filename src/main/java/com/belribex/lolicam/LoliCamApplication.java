/*
 * Sets up process-wide services when the app starts: networking helpers, social sharing keys,
 * device info, a shared thread pool, the Fresco image pipeline with disk and memory cache limits,
 * and crash reporting with activity lifecycle breadcrumbs. Static accessors expose the device info
 * and the packer info, which is read lazily from the channel data and replaced by a default when
 * it cannot be parsed. Instance methods wrap push control and file downloads for the rest of the
 * app.
 */
package com.belribex.lolicam;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.google.gson.Gson;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.belribex.lolicam.entity.DeviceInfo;
import com.belribex.lolicam.entity.PackerInfo;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.helper.PushHelper;
import com.belribex.lolicam.util.AppInitializer;
import com.belribex.lolicam.util.ChannelUtil;
import com.belribex.lolicam.util.CrashReporter;
import com.belribex.lolicam.util.DownloadHelper;
import com.belribex.lolicam.util.StorageUtils;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoliCamApplication extends Application {
    /**
     * Assigned first in onCreate; getPackerInfo reads it, so channel lookups work only after that.
     */
    public static LoliCamApplication instance = null;
    /**
     * Shared pool built in onCreate: 20 core threads, idle extra threads kept for 10 seconds,
     * tasks queued without a bound.
     */
    public Executor executor = null;
    public boolean initialized = false;
    private static ActivityLifecycleTracker activityCallbacks;
    private static DeviceInfo deviceInfo;
    private static PackerInfo packerInfo;

    /**
     * Created on the first downloadFile call and reused afterwards.
     */
    private DownloadHelper downloader;

    /**
     * MultiDex has to be installed here, before onCreate, so classes in secondary dex files can
     * load.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else because getChannel, called further down, reaches getPackerInfo,
        // which reads instance.
        instance = this;
        ApiHelper.init();
        initShare();
        deviceInfo = DeviceInfo.create(this, "", "");
        deviceInfo.setAppChannel(getChannel());
        executor = new ThreadPoolExecutor(20, 200, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        AppStatus.init(this);
        initImagePipeline();
        AppInitializer.init(this);
        // Crash reporting is keyed with the channel from packer info, then reports are tagged with
        // the device user id and build details.
        CrashReporter.initCrashReport(this, getResources().getString(R.string.bugly_id), getChannel());
        CrashReporter.setUserIdFromDevice(this);
        CrashReporter.putUserData(this, "buildTime", "2017-06-01T10:19:14.461+0800");
        CrashReporter.putUserData(this, "buildGitSha", "4b9875b");
        CrashReporter.putUserData(this, "buildUser", "ci-user");
        // Logs page events as crash breadcrumbs, app-level ones with log and per-activity ones
        // with logDebug, and keeps a crashActivity value naming the activity in front ([fg]), the
        // last one paused ([bg]), or "background" after the app exits.
        activityCallbacks = new ActivityLifecycleTracker() {
            @Override
            public void onAppEnter(Activity activity) {
                super.onAppEnter(activity);
                CrashReporter.log("AppPageEvent", "onAppEnter: " + activity.getClass().getName());
            }

            @Override
            public void onAppResume(Activity activity, boolean state) {
                super.onAppResume(activity, state);
                CrashReporter.log("AppPageEvent", "onAppResume: " + activity.getClass().getName());
            }

            @Override
            public void onAppPause(Activity activity, boolean state) {
                super.onAppPause(activity, state);
                CrashReporter.log("AppPageEvent", "onAppPause: " + activity.getClass().getName());
            }

            @Override
            public void onHomePressed() {
                super.onHomePressed();
                CrashReporter.log("AppPageEvent", "onHomePressed");
            }

            @Override
            public void onAppExit(Activity activity) {
                super.onAppExit(activity);
                CrashReporter.log("AppPageEvent", "onAppExit: " + activity.getClass().getName());
                CrashReporter.putUserData(activity, "crashActivity", "background");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                super.onActivityCreated(activity, bundle);
                CrashReporter.logDebug("AppPageEvent", "onActivityCreated: " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                CrashReporter.logDebug("AppPageEvent", "onActivityStarted: " + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                CrashReporter.logDebug("AppPageEvent", "onActivityResumed: " + activity.getClass().getName());
                CrashReporter.putUserData(activity, "crashActivity", "[fg]" + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                CrashReporter.logDebug("AppPageEvent", "onActivityPaused: " + activity.getClass().getName());
                CrashReporter.putUserData(activity, "crashActivity", "[bg]" + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                CrashReporter.logDebug("AppPageEvent", "onActivityStopped: " + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                CrashReporter.logDebug("AppPageEvent", "onActivityDestroyed: " + activity.getClass().getName());
            }
        };
        registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * Reads each share platform's key pair from string resources and registers it; the Weibo entry
     * also takes a fixed redirect address.
     */
    private void initShare() {
        UMShareAPI.get(this);
        PlatformConfig.setWeixin(getResources().getString(R.string.uemng_wechat_appid),
                getResources().getString(R.string.uemng_wechat_appsecret));
        PlatformConfig.setQQZone(getResources().getString(R.string.uemng_qq_appid),
                getResources().getString(R.string.uemng_qq_appkey));
        PlatformConfig.setSinaWeibo(getResources().getString(R.string.uemng_sina_appkey),
                getResources().getString(R.string.uemng_sina_appsecret), "http://sns.whalecloud.com");
    }

    /**
     * Null until onCreate has run.
     */
    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Both this and getScreenSize read deviceInfo, so they throw NullPointerException if called
     * before onCreate.
     */
    public static String getAppVersion() {
        return deviceInfo.getAppVersion();
    }

    public static String getScreenSize() {
        return deviceInfo.getWxH();
    }

    private void initImagePipeline() {
        initFresco();
    }

    /**
     * Disk cache of 104857600 bytes, which is 100 × 1024 × 1024 or 100 MiB, under CACHE_PATH; the
     * same config serves the main and small-image caches.
     */
    private void initFresco() {
        DiskCacheConfig config = DiskCacheConfig.newBuilder(this).setBaseDirectoryPath(new File(StorageUtils.CACHE_PATH))
                .setBaseDirectoryName("fresco_cache").setMaxCacheSize(104857600L).build();
        // Without external storage, fall back to a directory inside the app's data folder
        if (!Environment.getExternalStorageState().equals("mounted")) {
            File file = new File("/data/data/" + getPackageName() + "/temp/photo");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The fallback config sets no size limit, so Fresco's default maximum applies there.
            config = DiskCacheConfig.newBuilder(this)
                    .setBaseDirectoryPath(new File("/data/data/" + getPackageName() + "/temp/photo"))
                    .setBaseDirectoryName("fresco_cache").build();
        }
        // Arguments in MemoryCacheParams order: 52428800 bytes (50 MiB) total size, 50 entries, a
        // 50 MiB eviction queue, 40 eviction-queue entries, and 2073600 bytes for the largest
        // single entry.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(52428800, 50, 52428800, 40, 2073600);
        // Returns the same params object on every call, so the limits stay fixed while the app
        // runs.
        Supplier<MemoryCacheParams> supplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return memoryCacheParams;
            }
        };
        // Fresco fetches over a new OkHttpClient, and downsampling lets large images decode at
        // reduced size.
        Fresco.initialize(this,
                OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient()).setMainDiskCacheConfig(config)
                .setSmallImageDiskCacheConfig(config).setBitmapMemoryCacheParamsSupplier(supplier).setDownsampleEnabled(true)
                .build());
    }

    /**
     * isStarter and getChannel both go through getPackerInfo, so whichever runs first triggers the
     * read.
     */
    public static boolean isStarter() {
        return getPackerInfo().isStarter();
    }

    /**
     * synchronized so concurrent first callers parse only once. Parse errors are swallowed, and a
     * null or failed result falls to the default below, which is then cached just like a parsed
     * value.
     */
    private static synchronized PackerInfo getPackerInfo() {
        if (packerInfo == null) {
            String json = ChannelUtil.Reader.read(instance);
            Gson gson = new Gson();
            try {
                packerInfo = gson.fromJson(json, PackerInfo.class);
            } catch (Exception e) {}
        }
        // Default packer info when none could be read
        if (packerInfo == null) {
            packerInfo = new PackerInfo();
            packerInfo.setChannel("hithway");
            packerInfo.setStarter(false);
        }
        return packerInfo;
    }

    public static String getChannel() {
        return getPackerInfo().getChannel();
    }

    public void setPushEnabled(Context context, boolean enable) {
        PushHelper helper = new PushHelper(context);
        if (enable) {
            helper.enable();
        } else {
            helper.disable();
        }
    }

    public void clearCache(Context context) {
        new PushHelper(context).clear();
    }

    public boolean isFlagOn() {
        return AppStatus.isFlagOn();
    }

    public boolean isOptionOn() {
        return AppStatus.isOptionOn();
    }

    /**
     * Example: fileName "update" becomes "update.apk", while a null or empty fileName passes null.
     * Returns whatever DownloadHelper.download reports.
     */
    public boolean downloadFile(String url, String name, String fileName, Object helper) {
        if (downloader == null) {
            downloader = new DownloadHelper(this);
        }
        String apkName = !TextUtils.isEmpty(fileName) ? fileName + ".apk" : null;
        return downloader.download(url, name, null, apkName, helper);
    }
}
