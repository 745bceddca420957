/*
 * Applies a tapped ratio on the crop screen. It marks the entry as selected in the adapter, sets
 * the fragment's ratio from the adapter's entry at that position, and reports the new ratio to the
 * fragment's RatioListener.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;
import com.belribex.lolicam.util.recycler.ClickDispatcher;

class RatioItemClickListener implements ClickDispatcher.ItemClickListener {
    final CutPhotoFragment fragment;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{4183, 1});
    }

    RatioItemClickListener(CutPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        CutPhotoFragment.getAdapter(fragment).setSelected(position);
        CutPhotoFragment.selectRatioAt(fragment, position);
        // Reads fragment.ratio after selectRatioAt, so the listener gets the value just applied.
        CutPhotoFragment.getListener(fragment).onRatioChanged(fragment.ratio);
    }
}
