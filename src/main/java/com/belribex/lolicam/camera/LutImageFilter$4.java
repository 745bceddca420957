/*
 * Render-thread task that sets the blend mode of the final shader; the mode reaches the shader
 * only while a LUT texture exists.
 */
package com.belribex.lolicam.camera;

import com.ali.fixHelper;

class LutImageFilter$4
        implements Runnable {

    final LutImageFilter this$0;
    final int val$mode;

    static {
        fixHelper.fixfunc(new int[]{
                2907, 1
        });
    }

    LutImageFilter$4(LutImageFilter filter, int i) {
        this$0 = filter;
        val$mode = i;
    }

    @Override
    public void run() {
        LutImageFilter.getLutRenderer(this$0).setMode(val$mode);
    }
}
