/*
 * Turns a tap on the focus view into a focus request at that point. The ring appears and the
 * fragment enters focusing only if the preview accepts the request. The AutoFocusListener created
 * here later reports the result through this object's fragment and view.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;
import com.belribex.lolicam.camera.FocusView;

class FocusTapListener implements FocusView.OnFocusTapListener {
    final CameraFragment fragment;
    final FocusView focusView;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{3493, 1});
    }

    FocusTapListener(CameraFragment fragment, FocusView focusView) {
        this.fragment = fragment;
        this.focusView = focusView;
    }

    @Override
    public void onFocusTap(View view, float x, float y) {
        if (CameraFragment.getCameraPreview(fragment).focus(x, y, new AutoFocusListener(this))) {
            focusView.showFocus(x, y);
            fragment.setFocusing(true);
        }
    }
}
