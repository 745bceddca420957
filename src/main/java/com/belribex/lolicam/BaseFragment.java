package com.belribex.lolicam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ab;

import com.ali.fixHelper;

/**
 * Base for this package's fragments. pendingFlags and pendingCode are ints, so both start at 0
 * until set.
 */
public class BaseFragment extends Fragment {
    private int pendingFlags;
    private int pendingCode;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{3899, 3900, 3901, 3902, 3903, 3904, 3905, 3906, 3907, 3908, 3909, 3910, 3911, 3912,
                3913, 3914, 3915});
    }

    /**
     * Fragments need a public no-arg constructor because the framework recreates them reflectively
     * after a configuration change or process restart.
     */
    public BaseFragment() {
    }

    public native void a(int flags, int code);

    @Override
    public native void a(@Nullable Bundle savedInstanceState);

    @Override
    public native void L();

    @Override
    public native void M();

    @Override
    public native void h();

    @Override
    public native void j();

    private native void a();

    /**
     * The five-argument overload takes no back-stack flag, unlike the six-argument one.
     */
    public native void a(Fragment fragment, int containerId, int enterAnim, int exitAnim, String tag);

    public native void a(Fragment fragment, int containerId, int enterAnim, int exitAnim, String tag, boolean addToBackStack);

    /**
     * Takes one animation value instead of separate enter and exit animations.
     */
    public native void a(Fragment fragment, int containerId, int animation, boolean addToBackStack);

    public native void a(ab manager, int containerId);

    public native void a(ab manager, int containerId, String tag);

    public native void c(Fragment fragment);

    public native int c();

    public native boolean d(Fragment fragment);

    public native int d();

    public native Fragment c(String tag);
}
