package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.b.c_2;

import java.io.File;

/**
 * Stand-in for Umeng's share action (com.umeng.socialize.ShareAction): shares an image to one
 * platform. It reaches no service: share() keeps itself in {@link #last}, so a run can see what was
 * handed over, and reports start, then success, to the listener.
 */
public class ShareAction {
    public static ShareAction last;

    public final Activity activity;
    public c_2 platform;
    public File image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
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
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }
}
