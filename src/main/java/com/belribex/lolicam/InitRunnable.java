package com.belribex.lolicam;

import com.ali.fixHelper;

/**
 * Deferred work for one CutPhotoFragment, kept by a final reference.
 */
class InitRunnable implements Runnable {
    final CutPhotoFragment fragment;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{4123, 1});
    }

    InitRunnable(CutPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public native void run();
}
