package com.belribex.lolicam.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.belribex.lolicam.camera.GLBufferUtil;
import com.belribex.lolicam.camera.GLConstants;

import java.nio.ByteBuffer;

/**
 * A 2D texture whose content (a bitmap or RGBA bytes) may be set on any thread; getId() uploads it
 * on the GL thread when it changed or the texture was released.
 */
public class GpuTexture {
    private int id = GLConstants.NO_TEXTURE;
    private int width;
    private int height;
    private Bitmap bitmap;
    private ByteBuffer pixels;
    private boolean changed;

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.pixels = null;
        this.changed = true;
    }

    public synchronized void setPixels(byte[] rgba, int width, int height) {
        this.bitmap = null;
        this.pixels = rgba == null ? null : ByteBuffer.wrap(rgba);
        this.width = width;
        this.height = height;
        this.changed = true;
    }

    /**
     * GL thread only. NO_TEXTURE while there is no content.
     */
    public synchronized int getId() {
        if (id == GLConstants.NO_TEXTURE || changed) {
            release();
            changed = false;
            if (bitmap != null) {
                id = GLBufferUtil.createTexture();
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            } else if (pixels != null) {
                id = GLBufferUtil.createTexture();
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            }
        }
        return id;
    }

    /**
     * GL thread only. Deletes the GL texture and keeps the content for a later getId().
     */
    public synchronized void release() {
        if (id != GLConstants.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{id}, 0);
            id = GLConstants.NO_TEXTURE;
        }
    }
}
