/*
 * Receives the camera's auto-focus result and posts it to the focus view. The view and fragment
 * updates then run on the view's thread through an AutoFocusRunnable, not on the thread that
 * delivered the callback.
 */
package com.belribex.lolicam;

import android.hardware.Camera;

import com.ali.fixHelper;

class AutoFocusListener implements Camera.AutoFocusCallback {
    final FocusTapListener focusTapListener;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{3769, 1});
    }

    AutoFocusListener(FocusTapListener focusTapListener) {
        this.focusTapListener = focusTapListener;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        focusTapListener.focusView.post(new AutoFocusRunnable(this, success));
    }
}
