package com.belribex.lolicam.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.belribex.lolicam.camera.GLConstants;

import java.nio.ByteBuffer;

/**
 * A 2D texture whose content (a bitmap or RGBA bytes) may be set on any thread; getId() uploads it
 * on the GL thread when it changed or the texture was released, so a new context gets it again.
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
        this.width = bitmap == null ? 0 : bitmap.getWidth();
        this.height = bitmap == null ? 0 : bitmap.getHeight();
        this.changed = true;
    }

    public synchronized void setPixels(byte[] rgba, int width, int height) {
        this.bitmap = null;
        this.pixels = rgba == null ? null : ByteBuffer.wrap(rgba);
        this.width = width;
        this.height = height;
        this.changed = true;
    }

    public synchronized boolean hasContent() {
        return bitmap != null || pixels != null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * GL thread only. NO_TEXTURE while there is no content.
     */
    public synchronized int getId() {
        if (!hasContent()) {
            return id;
        }
        if (id == GLConstants.NO_TEXTURE) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            id = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            changed = true;
        }
        if (changed) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            if (bitmap != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            } else {
                pixels.position(0);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            }
            changed = false;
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
