/*
 * Main-thread task posted by the finalizer that releases a PreviewRenderer2, so the wait for its
 * render thread happens off the finalizer thread.
 */
package com.belribex.lolicam.camera;

import com.ali.fixHelper;

class PreviewRenderer2$4
        implements Runnable {

    final PreviewRenderer2 renderer;

    static {
        fixHelper.fixfunc(new int[]{
                484, 1
        });
    }

    PreviewRenderer2$4(PreviewRenderer2 renderer1) {
        renderer = renderer1;
    }

    @Override
    public void run() {
        renderer.release();
    }
}
