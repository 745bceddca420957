/*
 * Wraps a TextureView's earlier SurfaceTextureListener so PreviewRenderer2 hears the surface
 * events first and the earlier listener, if any, still gets every call. Availability attaches the
 * render surface and sets its size, a size change updates the size, and destruction detaches the
 * surface.
 */
package com.belribex.lolicam.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.ali.fixHelper;

class PreviewRenderer2$2
        implements TextureView.SurfaceTextureListener {

    final PreviewRenderer2 this$0;
    final TextureView.SurfaceTextureListener val$listener;

    static {
        fixHelper.fixfunc(new int[]{
                585, 586, 587, 588
        });
    }

    PreviewRenderer2$2(PreviewRenderer2 outer,
                       TextureView.SurfaceTextureListener surfacetexturelistener) {
        this$0 = outer;
        val$listener = surfacetexturelistener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int i, int j) {
        // Attaching first gives the render thread a surface before the size change and render
        // request wake it.
        this$0.onAttached();
        this$0.setViewport(0, 0, i, j, i, j);
        if (val$listener != null) {
            val$listener.onSurfaceTextureAvailable(surfacetexture, i, j);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
        this$0.onDetached();
        // Returning true lets TextureView release the SurfaceTexture; with no earlier listener the
        // wrapper returns true, otherwise that listener decides.
        return val$listener == null || val$listener.onSurfaceTextureDestroyed(surfacetexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int i, int j) {
        this$0.setViewport(0, 0, i, j, i, j);
        if (val$listener != null) {
            val$listener.onSurfaceTextureSizeChanged(surfacetexture, i, j);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfacetexture) {
        if (val$listener != null) {
            val$listener.onSurfaceTextureUpdated(surfacetexture);
        }
    }
}
