package com.belribex.lolicam;

import com.ali.fixHelper;
import com.belribex.lolicam.camera.CameraPreview;
import com.belribex.lolicam.camera.TouchGestureListener;
import com.belribex.lolicam.entity.ImageFilterData;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture callbacks for one CameraFragment.
 */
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
        fragment.b();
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
        CameraFragment.getCameraPreview(fragment).zoom(1);
    }

    @Override
    public void onSwipeDown() {
        CameraFragment.getCameraPreview(fragment).zoom(-1);
    }

    @Override
    public void onPinch() {
        CameraFragment.getCameraPreview(fragment).zoom(0);
    }

    /**
     * Moves the preview by direction through the filter list's filters that are on the device,
     * round from the last to the first.
     */
    private void step(int direction) {
        if (fragment.filterFragment == null || FilterListFragment.access$2800(fragment.filterFragment) == null) {
            return;
        }
        List<ImageFilterData> local = new ArrayList<>();
        for (Object item : FilterListFragment.access$2800(fragment.filterFragment)) {
            if (((ImageFilterData) item).isLocal()) {
                local.add((ImageFilterData) item);
            }
        }
        if (local.isEmpty()) {
            return;
        }
        CameraPreview preview = CameraFragment.getCameraPreview(fragment);
        int index = local.indexOf(preview.getFilter());
        if (index < 0) {
            // No filter yet counts as the first one (the original).
            index = 0;
        }
        index = (index + direction + local.size()) % local.size();
        preview.setFilter(CameraFragment.setCurrentFilter(fragment, local.get(index)));
    }

    /**
     * super runs before fragment is assigned, so any callback the superclass constructor triggers
     * sees fragment as null.
     */
    CameraTouchListener(CameraFragment fragment, boolean enabled) {
        super(enabled);
        this.fragment = fragment;
    }
}
