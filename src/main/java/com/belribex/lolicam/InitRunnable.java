package com.belribex.lolicam;

import android.graphics.Bitmap;

import com.ali.fixHelper;
import com.belribex.lolicam.util.BitmapUtils;
import com.belribex.lolicam.widget.cropper.BgImageView;
import com.belribex.lolicam.widget.cropper.CropImageView;

/**
 * Deferred work for one CutPhotoFragment, kept by a final reference.
 */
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
        // The fragment may have gone before its views were laid out.
        if (fragment.getActivity() == null || fragment.getView() == null) {
            return;
        }
        Bitmap photo = ((CutpasteActivity) fragment.getActivity()).getBitmap();
        if (photo == null) {
            return;
        }
        // The backdrop is the photo faded, so what lies outside the crop frame shows dimmed.
        BgImageView bgImage = CutPhotoFragment.getBgImage(fragment);
        Bitmap faded = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        bgImage.setImageBitmap(BitmapUtils.applyAlpha(photo, faded, 40));
        CropImageView cropImage = CutPhotoFragment.getCropImage(fragment);
        cropImage.setImageBitmap(photo);
        // Ratio and flip may have been set before the views were there.
        fragment.a(bgImage, fragment.isFlipped);
        fragment.a(cropImage, fragment.isFlipped);
        fragment.b(fragment.ratio);
    }
}
