package com.umeng.socialize.b;

/** Stand-in for Umeng's share platforms (obfuscated com.umeng.socialize.b.c, SHARE_MEDIA). */
public enum c_2 {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, MORE
}
