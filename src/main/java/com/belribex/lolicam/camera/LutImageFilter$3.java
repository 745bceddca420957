/*
 * Render-thread task that passes a LUT intensity to the LutRenderer, which clamps it to 0..1
 * before the next frame uses it.
 */
package com.belribex.lolicam.camera;

import com.ali.fixHelper;

class LutImageFilter$3
        implements Runnable {

    final LutImageFilter this$0;
    final float val$intensity;

    static {
        fixHelper.fixfunc(new int[]{
                2874, 1
        });
    }

    LutImageFilter$3(LutImageFilter filter, float f) {
        this$0 = filter;
        val$intensity = f;
    }

    @Override
    public void run() {
        LutImageFilter.getLutRenderer(this$0).setIntensity(val$intensity);
    }
}
