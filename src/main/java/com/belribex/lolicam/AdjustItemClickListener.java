package com.belribex.lolicam;

import android.view.View;
import android.widget.SeekBar;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.AdjustAdapter;
import com.belribex.lolicam.entity.Adjustment;
import com.belribex.lolicam.util.recycler.ClickDispatcher;
import com.belribex.lolicam.widget.StartPointSeekBar;

/**
 * Both the fragment and the adapter are final, so one instance always serves the same list and
 * adapter.
 */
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
    public void a(View view, int position) {
        Adjustment adjustment = AdjustListFragment.setSelectedAdjustment(fragment, adapter.getItem(position));
        adapter.setSelected(position);
        AdjustListFragment.Listener listener = AdjustListFragment.getListener(fragment);
        if (listener != null) {
            listener.onAdjustmentSelected(adjustment);
        }
        SeekBar seekBar = AdjustListFragment.getSeekBar(fragment);
        StartPointSeekBar startPointSeekBar = AdjustListFragment.getStartPointSeekBar(fragment);
        // Centred on zero: the bar's zero sits at its start point, so negative values can be set.
        if (adjustment.isCentered()) {
            startPointSeekBar.setRange(adjustment.getMin(), adjustment.getMax(), 0);
            startPointSeekBar.setValue(adjustment.getValue());
            startPointSeekBar.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.INVISIBLE);
        } else {
            seekBar.setMax(adjustment.getMax() - adjustment.getMin());
            seekBar.setProgress(adjustment.getValue() - adjustment.getMin());
            seekBar.setVisibility(View.VISIBLE);
            startPointSeekBar.setVisibility(View.GONE);
        }
        AdjustListFragment.updateAdjustment(fragment, adjustment.getValue(), false);
    }
}
