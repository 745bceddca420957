package com.umeng.socialize;

/** Stand-in for Umeng's share platform settings; it reaches no service, so it keeps no keys. */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
