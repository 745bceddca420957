package com.umeng.socialize;

/**
 * Stand-in for Umeng's share platform settings (com.umeng.socialize.PlatformConfig). The app hands
 * it its keys for WeChat, QQ/Qzone and Weibo; the stand-in reaches no service, so it needs none.
 */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
