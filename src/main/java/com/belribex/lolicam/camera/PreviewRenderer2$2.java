package com.belribex.lolicam.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.ali.fixHelper;

class PreviewRenderer2$2
        implements TextureView.SurfaceTextureListener {

    /**
     * val$listener is the caller's own TextureView listener, captured at construction.
     */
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
    public native void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int i, int j);

    /**
     * The returned boolean tells TextureView whether to release the SurfaceTexture itself after
     * this call.
     */
    @Override
    public native boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture);

    @Override
    public native void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int i, int j);

    @Override
    public native void onSurfaceTextureUpdated(SurfaceTexture surfacetexture);
}
