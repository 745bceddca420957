package com.belribex.lolicam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.RatioAdapter;
import com.belribex.lolicam.widget.cropper.BgImageView;
import com.belribex.lolicam.widget.cropper.CropImageView;

/**
 * Crop screen whose method bodies are native. Its public flags and ratio can be changed by any
 * class.
 */
public class CutPhotoFragment extends BaseFragment {
    private RelativeLayout toolbar;
    private ImageView btnReset;
    private ImageView btnConfirm;
    private RecyclerView filterList;
    private CropImageView cropImage;
    private BgImageView bgImage;
    private ImageView btnRotate;
    private ImageView btnFlip;
    private RatioListener listener;
    private RatioAdapter adapter;
    /**
     * Static, so it is shared by every instance. initStatics sets it to null when the class loads.
     */
    public static CutPhotoFragment instance;

    /**
     * All flags start false.
     */
    private boolean isInitialized = false;
    public boolean isFlipped = false;
    public boolean isRotated = false;
    /**
     * Starts at 0, which cannot serve as a width-to-height ratio, so readers must allow for 0.
     */
    public float ratio = 0.0F;
    public boolean isCropping = false;

    // Binds the hot-fixed native method bodies, then sets the static state.
    static {
        fixHelper.fixfunc(new int[]{2334, 2335, 2336, 2337, 2338, 2339, 2340, 2341, 2342, 2343, 2344, 2345, 2346, 2347});
        // Runs after binding, so instance is null before any code uses the class.
        initStatics();
    }

    static RatioAdapter getAdapter(CutPhotoFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Forwards position to the private e(int) unchanged.
     */
    static void onRotate(CutPhotoFragment fragment, int position) {
        fragment.e(position);
    }

    static BgImageView getBgImage(CutPhotoFragment fragment) {
        return fragment.bgImage;
    }

    static CropImageView getCropImage(CutPhotoFragment fragment) {
        return fragment.cropImage;
    }

    static RatioListener getListener(CutPhotoFragment fragment) {
        return fragment.listener;
    }

    /**
     * Calling this again clears instance for every caller.
     */
    static void initStatics() {
        instance = null;
    }

    // The bitmap is not used here.
    public static CutPhotoFragment newInstance(Bitmap bitmap) {
        return new CutPhotoFragment();
    }

    private native void a();

    private native void b();

    private native void e();

    public native void a(float ratio);

    private native void e(int position);

    private native void c(float scale);

    @Override
    public native void j();

    @Override
    @Nullable
    public native View a(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected native void d(View view);

    public native void a(RatioListener listener);

    public native void a(BgImageView bitmap, boolean isFlipped);

    public native void a(boolean isFlipped);

    public native void b(float ratio);

    private native void e(View view);

    /**
     * Receives ratio and flip changes. No range is enforced on ratio here.
     */
    public interface RatioListener {
        void onRatioChanged(float ratio);

        void onFlipChanged(boolean flipped);
    }
}
