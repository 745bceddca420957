package com.umeng.socialize;

import com.umeng.socialize.b.c_2;

/** Stand-in for Umeng's share listener. */
public interface UMShareListener {
    void onStart(c_2 platform);

    void onResult(c_2 platform);

    void onError(c_2 platform, Throwable error);

    void onCancel(c_2 platform);
}
