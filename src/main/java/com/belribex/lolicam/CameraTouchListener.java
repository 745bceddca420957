package com.belribex.lolicam;

import com.ali.fixHelper;
import com.belribex.lolicam.camera.TouchGestureListener;

/**
 * Gesture callbacks for one CameraFragment.
 */
class CameraTouchListener extends TouchGestureListener {
    final CameraFragment fragment;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{3463, 3464, 3465, 3466, 3467, 3468, 3469, 3470});
    }

    @Override
    public native void a();

    @Override
    public native void b();

    @Override
    public native void c();

    @Override
    public native void d();

    @Override
    public native void e();

    @Override
    public native void f();

    @Override
    public native void g();

    @Override
    public native void h();

    /**
     * super runs before fragment is assigned, so any callback the superclass constructor triggers
     * sees fragment as null.
     */
    CameraTouchListener(CameraFragment fragment, boolean enabled) {
        super(enabled);
        this.fragment = fragment;
    }
}
