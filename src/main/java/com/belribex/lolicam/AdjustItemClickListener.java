package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.AdjustAdapter;
import com.belribex.lolicam.util.recycler.ClickDispatcher;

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
    public native void a(View view, int position);
}
