/*
 * Forwards the plain SeekBar's moves into the adjustment fragment, keeping the bar's own fromUser
 * flag; touch start and stop are ignored.
 */
package com.belribex.lolicam;

import android.widget.SeekBar;

import com.ali.fixHelper;

class AdjustSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AdjustListFragment fragment;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{4356, 4357, 4358});
    }

    AdjustSeekBarListener(AdjustListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar counts from 0, so the selected adjustment's minimum is added back. With a
        // minimum of -50, progress 30 becomes the value -20.
        AdjustListFragment.updateAdjustment(fragment, progress + AdjustListFragment.getSelectedAdjustment(fragment).getMin(), fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
