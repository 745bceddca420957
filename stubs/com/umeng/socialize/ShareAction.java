package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/** Stand-in for Umeng's ShareAction: reaches no service; keeps the last share and reports success. */
public class ShareAction {
    public static ShareAction last;
    public SHARE_MEDIA platform;
    public File image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * Takes a File, whereas Umeng's ShareAction takes a media object such as a UMImage.
     */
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
