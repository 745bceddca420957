package com.belribex.lolicam;

import com.ali.fixHelper;

/**
 * Selection listener bound to one activity, which its callbacks reach through the final activity
 * field.
 */
class MainActivity$1 implements SelectPhotoFragment.SelectionListener {
    final MainActivity activity;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{5152, 5153});
    }

    MainActivity$1(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public native void a(boolean hasSelection);

    @Override
    public native void b(boolean isLoading);
}
