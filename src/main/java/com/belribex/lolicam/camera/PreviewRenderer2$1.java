/*
 * Forwards SurfaceView holder events to PreviewRenderer2: creation and destruction attach and
 * detach the render surface, a size change sets the render size, and a redraw request blocks until
 * a frame is drawn.
 */
package com.belribex.lolicam.camera;

import android.view.SurfaceHolder;

import com.ali.fixHelper;

class PreviewRenderer2$1
        implements SurfaceHolder.Callback2 {

    final PreviewRenderer2 renderer;

    static {
        fixHelper.fixfunc(new int[]{
                563, 564, 565, 566
        });
    }

    PreviewRenderer2$1(PreviewRenderer2 renderer1) {
        renderer = renderer1;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        // j and k are the new width and height; the format in i is not used.
        renderer.setViewport(0, 0, j, k, j, k);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        renderer.onAttached();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        renderer.onDetached();
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder surfaceholder) {
        renderer.swapBuffers();
    }
}
