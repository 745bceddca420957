package com.belribex.lolicam;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ali.fixHelper;
import com.belribex.lolicam.camera.CameraPreview;
import com.belribex.lolicam.camera.PreviewRenderer;
import com.belribex.lolicam.entity.ImageFilterData;

/**
 * Camera screen whose method bodies are native. The static accessors below are the only way other
 * classes here reach its private fields.
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener, PreviewRenderer.FrameListener {
    /**
     * In milliseconds, so 2000 is two seconds.
     */
    private static final int AUTO_FOCUS_DELAY = 2000;
    private CameraPreview cameraPreview;
    private ImageButton btnSettings;
    private ImageButton btnSwitch;
    private ImageButton btnFilter;
    private ImageButton btnFlash;
    private ImageButton btnGallery;
    private ImageButton btnCapture;
    /**
     * 1280 x 720 is 16:9, which is 921,600 pixels per frame.
     */
    public static final int PREVIEW_WIDTH = 1280;
    public static final int PREVIEW_HEIGHT = 720;
    private String photoPath;
    /**
     * The flags start false and lastCaptureTime starts at 0 until assigned.
     */
    private boolean isFlashOn;
    private boolean isCapturing;
    private boolean isFocusing;
    private long lastCaptureTime;
    private DisplayMetrics metrics;
    private FilterListFragment.FilterListener filterListener;
    /**
     * Public and mutable, so any class can replace or clear it.
     */
    public FilterListFragment filterFragment;
    private ImageFilterData currentFilter;
    private int orientation;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{5102, 5103, 5104, 5105, 5106, 5107, 5108, 5109, 5110, 5111, 5112, 5113, 5114, 5115,
                5116, 5117, 5118, 5119});
    }

    static ImageButton getGalleryButton(CameraFragment fragment) {
        return fragment.btnGallery;
    }

    /**
     * Returns the stored filter so callers can assign and use it in one expression. A null filter
     * is stored as-is.
     */
    static ImageFilterData setCurrentFilter(CameraFragment fragment, ImageFilterData filter) {
        fragment.currentFilter = filter;
        return filter;
    }

    /**
     * Returns the stored path. A null path is stored as-is.
     */
    static String setPhotoPath(CameraFragment fragment, String path) {
        fragment.photoPath = path;
        return path;
    }

    /**
     * Lets classes in this package run the private f().
     */
    static void takePicture(CameraFragment fragment) {
        fragment.f();
    }

    static CameraPreview getCameraPreview(CameraFragment fragment) {
        return fragment.cameraPreview;
    }

    static String getPhotoPath(CameraFragment fragment) {
        return fragment.photoPath;
    }

    /**
     * A public no-arg constructor is required for fragment recreation.
     */
    public CameraFragment() {
    }

    public native void b();

    @Override
    @Nullable
    public native View a(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    private native void at();

    private native void au();

    public native void a(boolean enabled);

    @Override
    public native void L();

    @Override
    public native void M();

    @Override
    public native void N();

    protected native void d(View view);

    private native void e();

    @Override
    public native void onClick(View view);

    private native void e(View view);

    private native void f();

    private native void b(boolean enabled);

    @Override
    public native void a(Camera camera, int cameraId, boolean front);

    @Override
    public native void a(Exception exception);

    @Override
    public native void a();

    private native void e(int index);
}
