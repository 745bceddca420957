/*
 * Render-thread task that hands one Adjustment to the LutRenderer, which writes it as a uniform on
 * one of its three GPU passes.
 */
package com.belribex.lolicam.camera;

import com.ali.fixHelper;
import com.belribex.lolicam.entity.Adjustment;

class LutImageFilter$2
        implements Runnable {

    final LutImageFilter this$0;
    final Adjustment val$adjustment;

    static {
        fixHelper.fixfunc(new int[]{
                2873, 1
        });
    }

    LutImageFilter$2(LutImageFilter filter,
                     Adjustment adjustment1) {
        this$0 = filter;
        val$adjustment = adjustment1;
    }

    @Override
    public void run() {
        // Queued by LutImageFilter.applyAdjustment and run before the next frame is drawn.
        LutImageFilter.getLutRenderer(this$0).applyAdjustment(val$adjustment);
    }
}
