package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.b.c_2;

import java.io.File;

/** Stand-in for Umeng's ShareAction: reaches no service; keeps the last share and reports success. */
public class ShareAction {
    public static ShareAction last;
    public c_2 platform;
    public File image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(c_2 platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(File image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        last = this;
        listener.onStart(platform);
        listener.onResult(platform);
    }
}
