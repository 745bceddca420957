/*
 * Maps gestures on the camera's focus layer to camera actions. A tap closes the filter panel, a
 * double tap switches camera, and a long press captures. Any swipe steps through the filters
 * stored on the device: left and up go forward, right and down go back. Pinch does nothing.
 */
package com.belribex.lolicam;

import com.ali.fixHelper;
import com.belribex.lolicam.camera.CameraPreview;
import com.belribex.lolicam.camera.TouchGestureListener;
import com.belribex.lolicam.entity.ImageFilterData;

import java.util.ArrayList;
import java.util.List;

class CameraTouchListener extends TouchGestureListener {
    final CameraFragment fragment;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{3463, 3464, 3465, 3466, 3467, 3468, 3469, 3470});
    }

    /**
     * A tap closes the filter panel (the focus layer focuses on it by itself).
     */
    @Override
    public void onTap() {
        fragment.closeFilters();
    }

    @Override
    public void onDoubleTap() {
        CameraFragment.getCameraPreview(fragment).switchCamera();
    }

    @Override
    public void onLongPress() {
        CameraFragment.takePicture(fragment);
    }

    @Override
    public void onSwipeLeft() {
        step(1);
    }

    @Override
    public void onSwipeRight() {
        step(-1);
    }

    @Override
    public void onSwipeUp() {
        step(1);
    }

    @Override
    public void onSwipeDown() {
        step(-1);
    }

    @Override
    public void onPinch() {
    }

    /**
     * Moves the preview through the filters on the device, round the end; none counts as the first.
     */
    private void step(int direction) {
        List<ImageFilterData> local = new ArrayList<>();
        // Reads the filter list's items through FilterListFragment.access$2800 and keeps only the
        // local ones, in list order.
        for (Object item : FilterListFragment.access$2800(fragment.filterFragment)) {
            if (((ImageFilterData) item).isLocal()) {
                local.add((ImageFilterData) item);
            }
        }
        CameraPreview preview = CameraFragment.getCameraPreview(fragment);
        // Adding the size keeps the index non-negative before the modulo. With 4 local filters and
        // the current one not among them (indexOf -1, raised to 0), a backward step gives 0 - 1 +
        // 4 = 3, the last; from index 3, a forward step gives 3 + 1 + 4 = 8, and 8 % 4 = 0.
        int index = Math.max(0, local.indexOf(preview.getFilter())) + direction + local.size();
        preview.setFilter(CameraFragment.setCurrentFilter(fragment, local.get(index % local.size())));
    }

    CameraTouchListener(CameraFragment fragment, boolean enabled) {
        super(enabled);
        this.fragment = fragment;
    }
}
