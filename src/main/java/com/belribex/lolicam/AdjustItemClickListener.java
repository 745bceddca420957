/*
 * Handles a tap on one entry of the adjustment list. It stores that adjustment as the fragment's
 * selection, marks the entry in the adapter, tells the fragment's listener if one is set, and then
 * sets up the two sliders for it. A centered adjustment shows the start-point bar and hides the
 * plain bar, while any other adjustment shows the plain bar at its stored value. Last, it pushes
 * the stored value through the fragment's update path with fromUser false, so the label refreshes
 * but onValueChanged is not called for the tap.
 */
package com.belribex.lolicam;

import android.view.View;
import android.widget.SeekBar;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.AdjustAdapter;
import com.belribex.lolicam.entity.Adjustment;
import com.belribex.lolicam.util.recycler.ClickDispatcher;
import com.belribex.lolicam.widget.StartPointSeekBar;

class AdjustItemClickListener implements ClickDispatcher.ItemClickListener {
    final AdjustListFragment fragment;
    final AdjustAdapter adapter;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{4496, 1});
    }

    AdjustItemClickListener(AdjustListFragment fragment, AdjustAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        // setSelectedAdjustment returns its argument, so the adapter's item is stored on the
        // fragment and also used for the rest of this method.
        Adjustment adjustment = AdjustListFragment.setSelectedAdjustment(fragment, adapter.getItem(position));
        adapter.setSelected(position);
        AdjustListFragment.Listener listener = AdjustListFragment.getListener(fragment);
        if (listener != null) {
            listener.onAdjustmentSelected(adjustment);
        }
        SeekBar seekBar = AdjustListFragment.getSeekBar(fragment);
        StartPointSeekBar startPointSeekBar = AdjustListFragment.getStartPointSeekBar(fragment);
        boolean centered = adjustment.isCentered();
        // The start-point bar gets the range and value of every adjustment, even when it stays
        // hidden, so it never keeps the range of an earlier selection.
        startPointSeekBar.setRange(adjustment.getMin(), adjustment.getMax(), 0);
        startPointSeekBar.setValue(adjustment.getValue());
        startPointSeekBar.setVisibility(centered ? View.VISIBLE : View.GONE);
        if (!centered) {
            // The plain bar is only moved when it will be shown; a centered adjustment leaves its
            // old progress in place.
            seekBar.setProgress(adjustment.getValue());
        }
        // INVISIBLE keeps the plain bar's space in the layout while the start-point bar is shown
        // in its place; GONE would remove it from the layout.
        seekBar.setVisibility(centered ? View.INVISIBLE : View.VISIBLE);
        AdjustListFragment.updateAdjustment(fragment, adjustment.getValue(), false);
    }
}
