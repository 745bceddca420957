package com.belribex.lolicam;

import android.graphics.Bitmap;

import com.ali.fixHelper;
import com.belribex.lolicam.camera.CameraPreview;

/**
 * Receives bitmaps for one CameraFragment, fixed at construction.
 */
class PhotoBitmapListener implements CameraPreview.BitmapCallback {
    final CameraFragment fragment;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{3400, 1});
    }

    PhotoBitmapListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public native void a(Bitmap bitmap);
}
