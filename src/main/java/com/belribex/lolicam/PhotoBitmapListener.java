/*
 * Saves a captured photo and opens it in CutpasteActivity. It names the file after the current
 * time in milliseconds under StorageUtils.baseDir, records that path on the camera fragment, then
 * saves and media-scans the bitmap. If no file ends up at the path, it reports a camera error
 * instead of opening the editor.
 */
package com.belribex.lolicam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ali.fixHelper;
import com.belribex.lolicam.camera.CameraPreview;
import com.belribex.lolicam.util.BitmapUtils;
import com.belribex.lolicam.util.StorageUtils;

import java.io.File;
import java.io.IOException;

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
    public void onPictureTaken(Bitmap bitmap) {
        Activity activity = fragment.getActivity();
        // The fragment can be detached by the time the picture arrives; nothing is saved then.
        if (activity == null) {
            return;
        }
        new File(StorageUtils.baseDir).mkdirs();
        String path = CameraFragment.setPhotoPath(fragment,
                StorageUtils.baseDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
        // A null bitmap saves nothing, and the file check below turns that into a camera error.
        if (bitmap != null) {
            BitmapUtils.saveBitmapAndScan(bitmap, path, true, activity);
        }
        // Checks the disk rather than a return value, so any save that left no file ends here.
        if (!new File(path).isFile()) {
            fragment.onCameraError(new IOException("could not save " + path));
            return;
        }
        Intent intent = new Intent(activity, CutpasteActivity.class);
        // The editor receives only the path, not the bitmap.
        intent.putExtra(CutpasteActivity.KEY_IMAGE_PATH, path);
        fragment.startActivity(intent);
    }
}
