package com.umeng.socialize;

import android.content.Context;

/**
 * Stand-in for Umeng's share entry point (com.umeng.socialize.UMShareAPI): one instance per app.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
