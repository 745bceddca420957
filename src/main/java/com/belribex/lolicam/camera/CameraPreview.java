package com.belribex.lolicam.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

import com.belribex.lolicam.entity.ImageFilterData;

import java.util.Collections;
import java.util.List;

/**
 * The camera preview: a TextureView that its PreviewRenderer draws the filtered camera frames on.
 * It also switches cameras, sets the flash, focuses on a point, zooms and takes the picture.
 */
public class CameraPreview extends TextureView {
    /**
     * Receives the picture taken, upright and filtered, or null when taking it failed.
     */
    public interface BitmapCallback {
        void a(Bitmap bitmap);
    }

    private final PreviewRenderer renderer;
    private int previewWidth;
    private int previewHeight;
    private final Runnable resetFocusTask = new Runnable() {
        @Override
        public void run() {
            resetFocus();
        }
    };

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new PreviewRenderer(this);
    }

    public void setFrameListener(PreviewRenderer.FrameListener listener) {
        renderer.setFrameListener(listener);
    }

    public Camera getCamera() {
        return renderer.getCamera();
    }

    public int getCameraId() {
        return renderer.getCameraId();
    }

    public boolean isFrontCamera() {
        return renderer.isFront();
    }

    /**
     * Opens camera cameraId at about width x height; the FrameListener hears the result.
     */
    public void openCamera(int cameraId, int width, int height) {
        previewWidth = width;
        previewHeight = height;
        removeCallbacks(resetFocusTask);
        renderer.openCamera(cameraId, width, height);
    }

    /**
     * Opens the next camera (back to front and round) at the same size.
     */
    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count > 1) {
            openCamera((renderer.getCameraId() + 1) % count, previewWidth, previewHeight);
        }
    }

    public void releaseCamera() {
        removeCallbacks(resetFocusTask);
        renderer.releaseCamera();
    }

    public void release() {
        removeCallbacks(resetFocusTask);
        renderer.release();
    }

    /**
     * Sets the flash on or off; false when this camera has no such flash mode.
     */
    public boolean setFlash(boolean on) {
        Camera camera = getCamera();
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = params.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        params.setFlashMode(mode);
        camera.setParameters(params);
        return true;
    }

    /**
     * Focuses on the point x, y of this view; the callback hears the result. False when there is
     * no camera to focus.
     */
    public boolean focus(float x, float y, Camera.AutoFocusCallback callback) {
        Camera camera = getCamera();
        if (camera == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = Collections.singletonList(new Camera.Area(focusArea(x, y), 1000));
            params.setFocusAreas(areas);
            if (params.getMaxNumMeteringAreas() > 0) {
                params.setMeteringAreas(areas);
            }
        }
        List<String> modes = params.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(params);
        removeCallbacks(resetFocusTask);
        camera.cancelAutoFocus();
        camera.autoFocus(callback);
        return true;
    }

    /**
     * Goes back to focusing continuously after delayMs, unless a new tap focuses first.
     */
    public void resetFocus(long delayMs) {
        removeCallbacks(resetFocusTask);
        postDelayed(resetFocusTask, delayMs);
    }

    /**
     * Leaves the tapped point and goes back to focusing continuously where the camera can.
     */
    void resetFocus() {
        Camera camera = getCamera();
        if (camera == null) {
            return;
        }
        camera.cancelAutoFocus();
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(null);
        }
        camera.setParameters(params);
    }

    /**
     * The camera's focus area (-1000..1000 in sensor coordinates) around the view point x, y.
     */
    Rect focusArea(float x, float y) {
        // View point to -1000..1000, then turned back from screen to sensor orientation.
        float vx = x / getWidth() * 2000f - 1000f;
        float vy = y / getHeight() * 2000f - 1000f;
        if (renderer.isFront()) {
            vx = -vx;
        }
        float sx;
        float sy;
        switch (renderer.getRotation()) {
            case 90:
                sx = vy;
                sy = -vx;
                break;
            case 180:
                sx = -vx;
                sy = -vy;
                break;
            case 270:
                sx = -vy;
                sy = vx;
                break;
            default:
                sx = vx;
                sy = vy;
                break;
        }
        int half = 100;
        int cx = Math.max(-1000 + half, Math.min(1000 - half, Math.round(sx)));
        int cy = Math.max(-1000 + half, Math.min(1000 - half, Math.round(sy)));
        return new Rect(cx - half, cy - half, cx + half, cy + half);
    }

    /**
     * Zooms in (step > 0) or out by step tenths of the camera's zoom range; 0 zooms all the way
     * out.
     */
    public void zoom(int step) {
        Camera camera = getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) {
            return;
        }
        int max = params.getMaxZoom();
        int zoom = step == 0 ? 0 : params.getZoom() + step * Math.max(1, max / 10);
        params.setZoom(Math.max(0, Math.min(max, zoom)));
        camera.setParameters(params);
    }

    public void setFilter(ImageFilterData filter) {
        renderer.setFilter(filter);
    }

    public ImageFilterData getFilter() {
        return renderer.getFilter();
    }

    /**
     * The filter's strength, 0 to 1.
     */
    public void setFilterIntensity(float intensity) {
        renderer.setIntensity(intensity);
    }

    /**
     * Takes the picture; the callback gets it turned rotation degrees clockwise (and mirrored for
     * the front camera) with the current filter applied. False when there is no camera.
     */
    public boolean takePicture(final int rotation, final BitmapCallback callback) {
        Camera camera = getCamera();
        if (camera == null) {
            return false;
        }
        final boolean front = renderer.isFront();
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                renderer.restartPreview();
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    bitmap = upright(bitmap, rotation, front);
                    bitmap = applyFilter(bitmap);
                }
                callback.a(bitmap);
            }
        });
        return true;
    }

    private static Bitmap upright(Bitmap bitmap, int rotation, boolean front) {
        if (rotation == 0 && !front) {
            return bitmap;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(rotation);
        if (front) {
            matrix.postScale(-1f, 1f);
        }
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }

    private Bitmap applyFilter(Bitmap bitmap) {
        ImageFilterData filter = renderer.getFilter();
        if (filter == null || filter.getLutPath() == null) {
            return bitmap;
        }
        LutImageFilter lutFilter = new LutImageFilter(getContext(), bitmap, false);
        lutFilter.setIntensity(renderer.getIntensity());
        Bitmap filtered = lutFilter.applyFilter(filter);
        lutFilter.release();
        return filtered != null ? filtered : bitmap;
    }
}
