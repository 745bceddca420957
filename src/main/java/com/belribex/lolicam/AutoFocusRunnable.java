/*
 * Applies one auto-focus result on the view's thread. The focus view shows success or failure
 * first, and then the camera fragment is told that focusing has ended, which schedules the ring to
 * hide and continuous focus to resume.
 */
package com.belribex.lolicam;

import com.ali.fixHelper;

class AutoFocusRunnable implements Runnable {
    final boolean success;
    final AutoFocusListener autoFocusListener;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{541, 1});
    }

    @Override
    public void run() {
        FocusTapListener tap = autoFocusListener.focusTapListener;
        tap.focusView.setFocusResult(success);
        tap.fragment.setFocusing(false);
    }

    AutoFocusRunnable(AutoFocusListener autoFocusListener, boolean success) {
        this.autoFocusListener = autoFocusListener;
        this.success = success;
    }
}
