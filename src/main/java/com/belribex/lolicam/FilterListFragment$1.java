/*
 * Forwards seek bar movements from the filter panel to the fragment's listener, so the strength
 * control reaches whoever was set through setFilterListener; touch start and stop do nothing.
 */
package com.belribex.lolicam;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

import com.ali.fixHelper;

class FilterListFragment$1 implements SeekBar.OnSeekBarChangeListener {
    final FilterListFragment fragment;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{4306, 4307, 4308});
    }

    FilterListFragment$1(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressLint("NewApi")
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The listener is read on every change, so one set or replaced later still gets updates;
        // with no listener set, changes are dropped.
        FilterListFragment.FilterListener listener = FilterListFragment.access$2400(fragment);
        if (listener != null) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
