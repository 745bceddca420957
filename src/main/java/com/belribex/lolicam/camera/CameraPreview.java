/*
 * A TextureView that owns a PreviewRenderer and routes the screen's camera actions to the camera
 * the renderer holds. openCamera stores the requested size so that switchCamera can reopen the
 * next camera id with it. Flash, focus and capture all read the renderer's current Camera and
 * return false when none is open. Tap focus maps view coordinates into the camera's -1000..1000
 * area space using the renderer's front flag and sensor rotation, and a delayed task later clears
 * the areas again. The filter and its intensity go straight to the renderer.
 */
package com.belribex.lolicam.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

import com.belribex.lolicam.entity.ImageFilterData;

import java.util.Collections;
import java.util.List;

/**
 * The camera preview its PreviewRenderer draws on; switches cameras, sets the flash, focuses on a
 * point and takes the picture.
 */
public class CameraPreview extends TextureView {
    public interface BitmapCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private final PreviewRenderer renderer = new PreviewRenderer(this);
    /**
     * A single shared instance, so removeCallbacks can cancel a pending reset before a new focus
     * or a new delay.
     */
    private final Runnable resetFocusTask = new Runnable() {
        @Override
        public void run() {
            resetFocus();
        }
    };
    /**
     * Remembered from openCamera so switchCamera can reuse the size.
     */
    private int previewWidth;
    private int previewHeight;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameListener(PreviewRenderer.FrameListener listener) {
        renderer.listener = listener;
    }

    public Camera getCamera() {
        return renderer.camera;
    }

    public int getCameraId() {
        return renderer.cameraId;
    }

    public void openCamera(int cameraId, int width, int height) {
        previewWidth = width;
        previewHeight = height;
        renderer.openCamera(cameraId, width, height);
    }

    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count > 1) {
            // Cycles through the ids. With 3 cameras and id 2, the next id is (2+1)%3 = 0. With a
            // single camera nothing happens.
            openCamera((getCameraId() + 1) % count, previewWidth, previewHeight);
        }
    }

    public void releaseCamera() {
        renderer.releaseCamera();
    }

    public void release() {
        renderer.release();
    }

    /**
     * False when the camera has no such flash mode.
     */
    public boolean setFlash(boolean on) {
        Camera camera = getCamera();
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = params.getSupportedFlashModes();
        // A device without a flash reports null modes.
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        params.setFlashMode(mode);
        camera.setParameters(params);
        return true;
    }

    /**
     * Focuses on the point x, y of this view; false when there is no camera.
     */
    public boolean focus(float x, float y, Camera.AutoFocusCallback callback) {
        Camera camera = getCamera();
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        // Areas are set only when the hardware supports at least one. Otherwise autofocus uses its
        // default area.
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(Collections.singletonList(new Camera.Area(focusArea(x, y), 1000)));
            camera.setParameters(params);
        }
        // Cancels a pending reset so it cannot clear the new area during this focus.
        removeCallbacks(resetFocusTask);
        // Stops any autofocus still running before the new one starts.
        camera.cancelAutoFocus();
        camera.autoFocus(callback);
        return true;
    }

    /**
     * After delayMs the camera focuses continuously on the whole picture again.
     */
    public void resetFocus(long delayMs) {
        // Rescheduling replaces any earlier pending reset, so only the last delay counts.
        removeCallbacks(resetFocusTask);
        postDelayed(resetFocusTask, delayMs);
    }

    private void resetFocus() {
        Camera camera = getCamera();
        if (camera != null) {
            camera.cancelAutoFocus();
            Camera.Parameters params = camera.getParameters();
            if (params.getMaxNumFocusAreas() > 0) {
                // Null areas hand the choice of focus area back to the camera.
                params.setFocusAreas(null);
                camera.setParameters(params);
            }
        }
    }

    /**
     * The focus area (-1000..1000, sensor orientation) around the view point x, y.
     */
    private Rect focusArea(float x, float y) {
        Matrix matrix = new Matrix();
        // The point is mirrored for the front camera and then turned by -rotation degrees, taking
        // it from view space to sensor space.
        matrix.setScale(renderer.front ? -1f : 1f, 1f);
        matrix.postRotate(-renderer.rotation);
        // Maps the view to -1000..1000. A point at the view's centre gives 0, and one at the right
        // edge gives 1000.
        float[] point = {x / getWidth() * 2000f - 1000f, y / getHeight() * 2000f - 1000f};
        matrix.mapPoints(point);
        // Clamped to ±900 so the 200-wide square stays inside -1000..1000. A point mapped to 980
        // gives cx 900 and a rect from 800 to 1000.
        int cx = Math.max(-900, Math.min(900, Math.round(point[0])));
        int cy = Math.max(-900, Math.min(900, Math.round(point[1])));
        return new Rect(cx - 100, cy - 100, cx + 100, cy + 100);
    }

    public void setFilter(ImageFilterData filter) {
        renderer.setFilter(filter);
    }

    public ImageFilterData getFilter() {
        return renderer.filter;
    }

    public void setFilterIntensity(float intensity) {
        renderer.setIntensity(intensity);
    }

    /**
     * Takes the picture; the callback gets it turned rotation degrees clockwise (and mirrored like
     * the preview for the front camera), or null. False when there is no camera.
     */
    public boolean takePicture(int rotation, BitmapCallback callback) {
        Camera camera = getCamera();
        if (camera == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        // Rotate first, then mirror for the front camera. createBitmap shifts the transformed
        // result back to positive coordinates.
        matrix.setRotate(rotation);
        matrix.postScale(renderer.front ? -1f : 1f, 1f);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                // Taking a picture stops the preview, so it is restarted before the data is
                // decoded.
                renderer.restartPreview();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // A JPEG that fails to decode reaches the callback as null.
                callback.onPictureTaken(bitmap == null ? null
                        : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
            }
        });
        return true;
    }
}
