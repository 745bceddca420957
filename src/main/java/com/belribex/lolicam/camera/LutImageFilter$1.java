/*
 * Render-thread task that loads the filter's LUT into the LutRenderer, or clears it when there is
 * no filter data.
 */
package com.belribex.lolicam.camera;

import com.ali.fixHelper;
import com.belribex.lolicam.entity.ImageFilterData;

class LutImageFilter$1
        implements Runnable {

    final LutImageFilter this$0;
    final ImageFilterData val$data;

    static {
        fixHelper.fixfunc(new int[]{
                2794, 1
        });
    }

    LutImageFilter$1(
            LutImageFilter filter, ImageFilterData filterdata) {
        this$0 = filter;
        val$data = filterdata;
    }

    @Override
    public void run() {
        // A null filter and a filter without a LUT path both pass null, so loadLut sets lutBitmap
        // to null.
        LutImageFilter.getLutRenderer(this$0).loadLut(val$data == null ? null : val$data.getLutPath());
    }
}
