/*
 * Feeds the centered start-point slider into the adjustment fragment as a user change, rounding
 * its float value to the nearest whole number.
 */
package com.belribex.lolicam;

import com.ali.fixHelper;
import com.belribex.lolicam.widget.StartPointSeekBar;

class StartPointListener implements StartPointSeekBar.OnStartPointChangeListener {
    final AdjustListFragment fragment;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{4376, 1});
    }

    StartPointListener(AdjustListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartPointChanged(StartPointSeekBar seekBar, float value) {
        // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
        AdjustListFragment.updateAdjustment(fragment, Math.round(value), true);
    }
}
