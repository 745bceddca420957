package com.belribex.lolicam.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * What the app tells about itself and the device: app version, screen size as "WxH", a device
 * uuid kept across starts, and the channel.
 */
public class DeviceInfo {
    private String appVersion;
    private String wxH;
    private String uuid;
    private String appChannel;

    /**
     * An empty uuid takes the one stored for this device (made on first use); an empty channel is
     * set later with setAppChannel.
     */
    public static DeviceInfo create(Context context, String uuid, String channel) {
        DeviceInfo info = new DeviceInfo();
        try {
            info.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            info.appVersion = "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.wxH = metrics.widthPixels + "x" + metrics.heightPixels;
        if (TextUtils.isEmpty(uuid)) {
            SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            uuid = prefs.getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", uuid).apply();
            }
        }
        info.uuid = uuid;
        info.appChannel = channel;
        return info;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getWxH() {
        return wxH;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }
}
