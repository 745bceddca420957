package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.RatioAdapter;
import com.belribex.lolicam.util.recycler.ClickDispatcher;

/**
 * Item clicks for one CutPhotoFragment, fixed at construction.
 */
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
    public void a(View view, int position) {
        RatioAdapter adapter = CutPhotoFragment.getAdapter(fragment);
        adapter.setSelected(position);
        CutPhotoFragment.onRotate(fragment, position);
        CutPhotoFragment.RatioListener listener = CutPhotoFragment.getListener(fragment);
        if (listener != null) {
            listener.onRatioChanged(adapter.getRatio(position));
        }
    }
}
