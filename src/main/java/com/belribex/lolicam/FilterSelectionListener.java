/*
 * Connects the camera's filter list to the preview. A pick becomes both the fragment's current
 * filter and the preview's. Cancel clears both to null and closes the panel. The intensity bar
 * sets filter strength as a fraction of its range.
 */
package com.belribex.lolicam;

import android.widget.SeekBar;

import com.ali.fixHelper;
import com.belribex.lolicam.entity.ImageFilterData;

class FilterSelectionListener implements FilterListFragment.FilterListener {
    final CameraFragment fragment;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{3405, 3406, 3407});
    }

    FilterSelectionListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilterSelected(ImageFilterData data) {
        CameraFragment.getCameraPreview(fragment).setFilter(CameraFragment.setCurrentFilter(fragment, data));
    }

    @Override
    public void onCancel() {
        CameraFragment.getCameraPreview(fragment).setFilter(CameraFragment.setCurrentFilter(fragment, null));
        fragment.closeFilters();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Scales progress to the 0–1 range by the bar's maximum, so progress 25 of 100 gives 0.25.
        // The float cast avoids integer division, which would give 0 here.
        CameraFragment.getCameraPreview(fragment).setFilterIntensity(progress / (float) seekBar.getMax());
    }
}
