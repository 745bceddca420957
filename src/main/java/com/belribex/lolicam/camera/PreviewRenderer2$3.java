/*
 * Adapts GLSurfaceView's renderer callbacks to the PreviewRenderer2.Renderer interface, dropping
 * the GL10 and EGLConfig arguments; it is used when a GLSurfaceView, not PreviewRenderer2's own
 * thread, drives rendering.
 */
package com.belribex.lolicam.camera;

import android.opengl.GLSurfaceView;

import com.ali.fixHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class PreviewRenderer2$3
        implements GLSurfaceView.Renderer {

    final PreviewRenderer2 renderer;

    static {
        fixHelper.fixfunc(new int[]{
                601, 602, 603
        });
    }

    PreviewRenderer2$3(PreviewRenderer2 renderer1) {
        renderer = renderer1;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        PreviewRenderer2.getRenderer(renderer).onDrawFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int i, int j) {
        PreviewRenderer2.getRenderer(renderer).onSurfaceChanged(i, j);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglconfig) {
        // Marks the surface attached and ready before the renderer's onSurfaceCreated runs.
        renderer.onAttached();
        PreviewRenderer2.getRenderer(renderer).onSurfaceCreated();
    }
}
