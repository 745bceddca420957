/*
 * Main-thread task that registers the vsync callback with that thread's Choreographer, but only if
 * the callback is still scheduled, since stop may have run after this was posted.
 */
package com.belribex.lolicam.camera;

import android.view.Choreographer;

import com.ali.fixHelper;

class PreviewRenderer2$VsyncFrameCallback$1
        implements Runnable {

    final PreviewRenderer2.VsyncFrameCallback callback;

    static {
        fixHelper.fixfunc(new int[]{
                3394, 1
        });
    }

    PreviewRenderer2$VsyncFrameCallback$1(
            PreviewRenderer2.VsyncFrameCallback frameCallback) {
        callback = frameCallback;
    }

    @Override
    public void run() {
        if (callback.isRunning()) {
            Choreographer.getInstance().postFrameCallback(callback);
        }
    }
}
