package com.belribex.lolicam.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.opengl.GLES20;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.ali.fixHelper;
import com.belribex.lolicam.gl.GpuBlendPass;
import com.belribex.lolicam.gl.GpuCurvePass;
import com.belribex.lolicam.gl.GpuFilterPass;
import com.belribex.lolicam.gl.GpuTexture;
import com.belribex.lolicam.entity.Adjustment;
import com.belribex.lolicam.entity.ImageFilterData;
import com.belribex.lolicam.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Filters a bitmap off screen through its own PreviewRenderer2, whose surface size is fixed to the
 * source bitmap's size.
 */
public class LutImageFilter {

    static {
        fixHelper.fixfunc(new int[]{
                1096, 1097, 1098, 1099, 1100, 1101, 1102, 1103, 1104, 1105
        });
    }

    static class LutRenderer implements PreviewRenderer2.Renderer {

        private Context context;
        private FloatBuffer vertexBuffer;
        private FloatBuffer texCoordBuffer;
        private Bitmap lutBitmap;
        private int lutWidth;
        private int lutHeight;
        private int frameIndex = 0;
        private ResultListener listener;
        private ShaderProgram shader;
        private GpuTexture inputTexture;
        private GpuTexture lutTexture;
        private GpuTexture blendTexture;
        private GpuFilterPass filterPass;
        private GpuBlendPass blendPass;
        private GpuCurvePass curvePass;
        private int viewWidth;
        private int viewHeight;
        private boolean cacheEnabled;
        private Bitmap sourceBitmap;
        private Bitmap currentBitmap;
        private int frameTextureId;
        private ByteBuffer pixelBuffer;
        private int[] framebuffers;
        private int[] textures;
        /**
         * LUT strength and blend mode, kept here until the shader exists.
         */
        private float intensity = 1f;
        private int mode;

        /**
         * Static, so every LutRenderer in the process shares this one cache.
         */
        private static LruCache<String, Bitmap> bitmapCache;

        static {
            fixHelper.fixfunc(new int[]{767, 768, 769, 770, 771, 772, 773, 774, 775, 776, 777, 778, 779, 780, 781, 782,
                    783});
            initStatics();
        }

        static void initStatics() {
            // sizeOf is overridden, so the limit of 4 is counted in the units that sizeOf returns.
            // It is four entries only if each entry measures 1.
            bitmapCache = new LruCache(4) {


                static {

                    fixHelper.fixfunc(new int[]{
                            2462, 2463, 2464, 2465
                    });
                }

                @Override
                protected int sizeOf(Object obj, Object obj1) {
                    return measure((String) obj, (Bitmap) obj1);
                }

                protected int measure(String s, Bitmap bitmap) {
                    // Every LUT counts one, so the cache keeps the last four.
                    return 1;
                }

                @Override
                protected void entryRemoved(boolean flag, Object obj, Object obj1, Object obj2) {
                    onItemRemoved(flag, (String) obj, (Bitmap) obj1, (Bitmap) obj2);
                }

                protected void onItemRemoved(boolean flag, String s, Bitmap bitmap, Bitmap bitmap1) {
                    // A LUT that leaves the cache is not recycled: a renderer may still draw with it, so it
                    // is left to the garbage collector.
                    Log.d("LutRenderer", "LUT left the cache: " + s + (flag ? " (evicted)" : ""));
                }
            };
        }

        /**
         * sourceBitmap and currentBitmap start as the same object. The quad buffers are built once
         * here from the shared coordinate constants.
         */
        public LutRenderer(Context context, Bitmap bitmap, boolean useCache) {

            this.context = context;
            this.sourceBitmap = bitmap;
            this.currentBitmap = bitmap;
            this.cacheEnabled = useCache;
            this.vertexBuffer = GLBufferUtil.createFloatBuffer(GLConstants.VERTEX_COORDS);
            this.texCoordBuffer = GLBufferUtil.createFloatBuffer(GLConstants.TEXTURE_COORDS);
        }

        /**
         * The passes hold their values without GL, so adjustments can come before the surface.
         */
        private void ensurePasses() {
            if (curvePass == null) {
                curvePass = new GpuCurvePass();
                filterPass = new GpuFilterPass();
                blendPass = new GpuBlendPass();
            }
        }

        private void process() {
            if (shader == null || framebuffers == null || viewWidth <= 0 || viewHeight <= 0) {
                return;
            }
            int w = viewWidth;
            int h = viewHeight;
            // Tone curve, then colour, then vignette, ping-ponging between the two framebuffers.
            frameTextureId = inputTexture.getId();
            curvePass.draw(frameTextureId, framebuffers[0], w, h, vertexBuffer, texCoordBuffer);
            filterPass.draw(textures[0], framebuffers[1], w, h, vertexBuffer, texCoordBuffer);
            blendPass.draw(textures[1], framebuffers[0], w, h, vertexBuffer, texCoordBuffer);
            frameTextureId = textures[0];
            boolean lut = lutTexture != null && lutTexture.hasContent();
            if (lut) {
                shader.setUniformName("inputImageTexture2");
            }
            shader.setLutEnabled(lut);
            shader.setLutTexture(lut ? lutTexture.getId() : GLConstants.NO_TEXTURE);
            shader.setBlendIntensity(intensity);
            shader.setBlendMode(mode);
            shader.setBlendEnabled(lut && mode != 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            if (shader.drawFrame(frameTextureId, vertexBuffer, texCoordBuffer, w, h, w, h, pixelBuffer)
                    != GLConstants.DRAWN) {
                return;
            }
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            pixelBuffer.position(0);
            result.copyPixelsFromBuffer(pixelBuffer);
            currentBitmap = result;
            if (listener != null) {
                listener.onResult(result);
            }
        }

        private Bitmap loadCachedBitmap(String s) {
            Bitmap bitmap = cacheEnabled ? bitmapCache.get(s) : null;
            if (bitmap == null) {
                bitmap = loadBitmap(s);
                if (bitmap != null && cacheEnabled) {
                    cacheBitmap(s, bitmap);
                }
            }
            return bitmap;
        }

        private Bitmap loadBitmap(String s) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inScaled = false;
            return BitmapFactory.decodeFile(s, options);
        }

        private void cacheBitmap(String s, Bitmap bitmap) {
            bitmapCache.put(s, bitmap);
        }

        private byte[] decodeBytes(byte[] abyte0) {
            if (abyte0 == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length, options);
            if (bitmap == null) {
                return null;
            }
            lutWidth = bitmap.getWidth();
            lutHeight = bitmap.getHeight();
            // ARGB_8888 keeps its pixels as R, G, B, A bytes: what GL_RGBA / GL_UNSIGNED_BYTE takes.
            ByteBuffer pixels = ByteBuffer.allocate(lutWidth * lutHeight * 4);
            bitmap.copyPixelsToBuffer(pixels);
            bitmap.recycle();
            return pixels.array();
        }

        public void setListener(ResultListener resultlistener) {
            listener = resultlistener;
        }

        public void applyAdjustment(Adjustment adjustment) {
            ensurePasses();
            float value = adjustment.getValue() / 100f;
            switch (adjustment.getType()) {
                case Adjustment.BRIGHTNESS:
                    curvePass.setBrightness(interpolate(value, -0.25f, 0f, 0.25f));
                    break;
                case Adjustment.CONTRAST:
                    curvePass.setContrast(interpolate(value, 0.5f, 1f, 1.5f));
                    break;
                case Adjustment.FADE:
                    curvePass.setFade(interpolate(value, 0f, 0f, 0.3f));
                    break;
                case Adjustment.SATURATION:
                    filterPass.setFloat("saturation", interpolate(value, 0f, 1f, 2f));
                    break;
                case Adjustment.WARMTH:
                    filterPass.setFloat("warmth", interpolate(value, -0.1f, 0f, 0.1f));
                    break;
                case Adjustment.VIGNETTE:
                    blendPass.setAmount(interpolate(value, 0f, 0f, 1f));
                    break;
                default:
                    break;
            }
        }

        public void setIntensity(float f) {
            intensity = Math.max(0f, Math.min(1f, f));
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public float interpolate(float f, float f1, float f2, float f3) {
            // f from -1 to 1 gives f1 (at -1), f2 (at 0) and f3 (at 1), linear in between.
            float t = Math.max(-1f, Math.min(1f, f));
            return t < 0 ? f2 + (f2 - f1) * t : f2 + (f3 - f2) * t;
        }

        public void loadLut(String s) {
            if (lutTexture == null) {
                lutTexture = new GpuTexture();
            }
            if (s != null && !cacheEnabled) {
                loadLutFiles(StorageUtils.CACHE_PATH, s);
                return;
            }
            lutBitmap = s == null ? null : loadCachedBitmap(s);
            lutWidth = lutBitmap == null ? 0 : lutBitmap.getWidth();
            lutHeight = lutBitmap == null ? 0 : lutBitmap.getHeight();
            lutTexture.setBitmap(lutBitmap);
        }

        public void loadLutFiles(String cachePath, String filePath) {
            // Without the cache the LUT goes straight to texture bytes; a relative path is in cachePath.
            File file = new File(filePath);
            if (!file.isAbsolute()) {
                file = new File(cachePath, filePath);
            }
            byte[] data = null;
            try {
                InputStream in = new FileInputStream(file);
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    data = out.toByteArray();
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.w("LutRenderer", "cannot read LUT " + file, e);
            }
            byte[] pixels = decodeBytes(data);
            if (lutTexture == null) {
                lutTexture = new GpuTexture();
            }
            lutBitmap = null;
            lutTexture.setPixels(pixels, lutWidth, lutHeight);
        }

        public void setUseCache(boolean useCache) {
            cacheEnabled = useCache;
        }

        @Override
        public void onDrawFrame() {
            frameIndex++;
            process();
        }

        @Override
        public void onSurfaceCreated() {
            shader = new ShaderProgram(GLConstants.VERTEX_SHADER, GLConstants.LUT_FRAGMENT_SHADER);
            ensurePasses();
            if (inputTexture == null) {
                inputTexture = new GpuTexture();
                inputTexture.setBitmap(sourceBitmap);
            }
            if (blendTexture == null) {
                // The vignette mask: white in the middle, darkening to black at the corners.
                Bitmap mask = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setShader(new RadialGradient(128f, 128f, 181f, new int[]{Color.WHITE, Color.WHITE, Color.BLACK},
                        new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
                new Canvas(mask).drawRect(0f, 0f, 256f, 256f, paint);
                blendTexture = new GpuTexture();
                blendTexture.setBitmap(mask);
            }
            blendPass.setMask(blendTexture);
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            viewWidth = width;
            viewHeight = height;
            GLES20.glViewport(0, 0, width, height);
            if (framebuffers != null) {
                GLES20.glDeleteFramebuffers(2, framebuffers, 0);
                GLES20.glDeleteTextures(2, textures, 0);
            }
            framebuffers = new int[2];
            textures = new int[2];
            GLES20.glGenFramebuffers(2, framebuffers, 0);
            GLES20.glGenTextures(2, textures, 0);
            for (int i = 0; i < 2; i++) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, textures[i], 0);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLBufferUtil.checkGlError("framebuffers");
            pixelBuffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        }

        @Override
        public void onSurfaceDestroyed() {
            // The GL objects die with the context; the textures and passes keep their content and values.
            if (shader != null) {
                shader.delete();
                shader = null;
            }
            if (framebuffers != null) {
                GLES20.glDeleteFramebuffers(2, framebuffers, 0);
                GLES20.glDeleteTextures(2, textures, 0);
                framebuffers = null;
                textures = null;
            }
            for (GpuTexture texture : new GpuTexture[]{inputTexture, lutTexture, blendTexture}) {
                if (texture != null) {
                    texture.release();
                }
            }
            if (curvePass != null) {
                curvePass.release();
                filterPass.release();
                blendPass.release();
            }
        }
    }

    /**
     * Receives each rendered result bitmap.
     */
    public interface ResultListener {

        void onResult(Bitmap bitmap);
    }

    private PreviewRenderer2 renderer;
    private LutRenderer lutRenderer;
    private boolean useLut;
    private boolean dirty;
    private boolean released;

    private String tag;

    /**
     * sourceBitmap is dereferenced for its size, so a null bitmap throws NullPointerException. A
     * 1080x1920 bitmap gives a tag like "LutImageFilter@1b2c3d_1080x1920".
     */
    public LutImageFilter(Context context, Bitmap sourceBitmap, boolean useCache) {
        this.renderer = new PreviewRenderer2();
        this.tag = "LutImageFilter@" + Integer.toHexString(hashCode()) +
                "_" + sourceBitmap.getWidth() + "x" + sourceBitmap.getHeight();
        // The output size matches the input bitmap, so results keep the source dimensions.
        this.renderer.setFixedSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        this.renderer.setAutoRender(true);
        this.renderer.setRenderMode(3);
        this.lutRenderer = new LutRenderer(context, sourceBitmap, useCache);
        // The LutRenderer must exist before it is attached, which is why it is built on the line
        // above.
        this.renderer.setRenderer(lutRenderer);
        this.renderer.setFrameRate(0);
    }

    /**
     * Lets the queued tasks LutImageFilter$1 to $4 reach the renderer on the render thread.
     */
    static LutRenderer getLutRenderer(LutImageFilter filter) {
        return filter.lutRenderer;
    }

    public void setResultListener(ResultListener resultlistener) {
        lutRenderer.setListener(resultlistener);
    }

    public void render() {
        if (released) {
            return;
        }
        dirty = false;
        renderer.requestRender();
    }

    public void setMode(final int mode) {
        if (released) {
            return;
        }
        renderer.queueEvent(new LutImageFilter$4(this, mode));
        // The blend mode shows only over a LUT.
        if (useLut) {
            invalidate();
        }
    }

    public Bitmap applyAdjustment(Adjustment adjustment) {
        if (!released) {
            renderer.queueEvent(new LutImageFilter$2(this, adjustment));
            invalidate();
        }
        // The new result comes to the ResultListener; this is the latest one so far.
        return lutRenderer.currentBitmap;
    }

    public Bitmap applyFilter(ImageFilterData data) {
        if (!released) {
            useLut = data != null && data.getLutPath() != null;
            renderer.queueEvent(new LutImageFilter$1(this, data));
            invalidate();
        }
        return lutRenderer.currentBitmap;
    }

    public void setIntensity(final float intensity) {
        if (released) {
            return;
        }
        renderer.queueEvent(new LutImageFilter$3(this, intensity));
        // The intensity is the LUT's strength.
        if (useLut) {
            invalidate();
        }
    }

    public void invalidate() {
        dirty = true;
        render();
    }

    public boolean isReady() {
        return !released && renderer.isSurfaceReady();
    }

    public void reset() {
        // Back to the source: every adjustment neutral, no LUT, full intensity, normal blend.
        for (Adjustment adjustment : Adjustment.createAll()) {
            applyAdjustment(adjustment);
        }
        applyFilter(null);
        setIntensity(1f);
        setMode(0);
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        Log.d(tag, "release");
        renderer.release();
    }
}
