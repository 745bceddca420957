/*
 * Mirrors the photo picker's state onto the camera fragment's gallery button: selected while the
 * picker has a selection, and disabled while it is loading.
 */
package com.belribex.lolicam;

import com.ali.fixHelper;

class MainActivity$1 implements SelectPhotoFragment.SelectionListener {
    final MainActivity activity;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{5152, 5153});
    }

    MainActivity$1(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(boolean hasSelection) {
        // The camera fragment or its button may not exist yet, so both are checked and the update
        // is skipped when either is missing.
        CameraFragment camera = MainActivity.access$2400(activity);
        if (camera != null && CameraFragment.getGalleryButton(camera) != null) {
            CameraFragment.getGalleryButton(camera).setSelected(hasSelection);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        CameraFragment camera = MainActivity.access$2400(activity);
        if (camera != null && CameraFragment.getGalleryButton(camera) != null) {
            CameraFragment.getGalleryButton(camera).setEnabled(!isLoading);
        }
    }
}
