package com.belribex.lolicam;

import android.os.Bundle;

import com.ali.fixHelper;

/**
 * Main screen. In the static block, native registration runs before initStaticFields, so instance
 * stays null until something assigns it.
 */
public class MainActivity extends BaseActivity {
    public static MainActivity instance;
    private SelectPhotoFragment selectPhotoFragment;
    private CameraFragment cameraFragment;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{1749, 1750, 1751, 1752, 1753, 1754, 1755, 1756});
        initStaticFields();
    }

    /**
     * Lets nested classes reach the private cameraFragment.
     */
    static CameraFragment access$2400(MainActivity activity) {
        return activity.cameraFragment;
    }

    static void initStaticFields() {
        instance = null;
    }

    @Override
    protected native void l();

    @Override
    protected native void m();

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    private native void s();

    private native void t();

    public native void r();

    @Override
    public native void onBackPressed();

    @Override
    protected native void onDestroy();
}
