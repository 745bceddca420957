/*
 * Loads the crop screen's images after the view has been posted. The host CutpasteActivity's
 * bitmap goes into the crop view and a faded copy into the backdrop, and then the fragment's
 * stored ratio is applied.
 */
package com.belribex.lolicam;

import android.graphics.Bitmap;

import com.ali.fixHelper;
import com.belribex.lolicam.util.BitmapUtils;

class InitRunnable implements Runnable {
    final CutPhotoFragment fragment;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{4123, 1});
    }

    InitRunnable(CutPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The fragment can lose its view before the posted run; nothing is done in that case.
        if (fragment.getView() == null) {
            return;
        }
        Bitmap photo = ((CutpasteActivity) fragment.getActivity()).getBitmap();
        // The backdrop is the photo faded: outside the frame it shows dimmed.
        CutPhotoFragment.getBgImage(fragment).setImageBitmap(BitmapUtils.applyAlpha(photo,
                Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888), 40));
        CutPhotoFragment.getCropImage(fragment).setImageBitmap(photo);
        // Applies a ratio that was set before the view existed, when setRatio could only store it.
        fragment.selectRatio(fragment.ratio);
    }
}
