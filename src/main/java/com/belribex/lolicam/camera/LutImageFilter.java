/*
 * Applies adjustments and a colour lookup table to a still bitmap on a separate GL thread and
 * hands each result back as a new Bitmap. LutImageFilter is the caller-side front: each setter
 * wraps its argument in a small Runnable, queues it on a PreviewRenderer2 that has no view and so
 * draws into an offscreen pbuffer, and then requests a frame when the change is visible. On that
 * thread LutRenderer holds all GL state: three passes ping-pong the source through two
 * framebuffers, a ShaderProgram applies the LUT, and the pixels are read back and delivered to the
 * ResultListener. Queued tasks run in order before the frame that follows them.
 */
package com.belribex.lolicam.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.support.v4.util.LruCache;

import com.ali.fixHelper;
import com.belribex.lolicam.gl.GpuBlendPass;
import com.belribex.lolicam.gl.GpuCurvePass;
import com.belribex.lolicam.gl.GpuFilterPass;
import com.belribex.lolicam.gl.GpuTexture;
import com.belribex.lolicam.entity.Adjustment;
import com.belribex.lolicam.entity.ImageFilterData;
import com.belribex.lolicam.util.StorageUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class LutImageFilter {

    static {
        fixHelper.fixfunc(new int[]{
                1096, 1097, 1098, 1099, 1100, 1101, 1102, 1103, 1104, 1105
        });
    }

    /**
     * Its GL work all happens on the render thread: the PreviewRenderer2 callbacks and the tasks
     * queued by LutImageFilter both run there.
     */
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
        /**
         * Chooses how loadLut reads a LUT: through the shared bitmap cache when true, from the raw
         * file bytes when false.
         */
        private boolean cacheEnabled;
        private Bitmap sourceBitmap;
        /**
         * Starts as the source bitmap and is replaced by a fresh Bitmap after every frame;
         * LutImageFilter returns it to callers on their own thread.
         */
        private Bitmap currentBitmap;
        private int frameTextureId;
        /**
         * Holds width × height × 4 bytes, sized in onSurfaceChanged, and is filled by glReadPixels
         * each frame.
         */
        private ByteBuffer pixelBuffer;
        /**
         * Two offscreen targets; textures[i] is the colour attachment of framebuffers[i], so the
         * passes can ping-pong between them.
         */
        private int[] framebuffers;
        private int[] textures;
        private float intensity = 1f;
        private int mode;

        /**
         * By Adjustment type: the uniform it sets and its value at 100.
         */
        private static final String[] UNIFORMS = {"brightness", "contrast", "saturation", "warmth", "fade", "vignette"};
        /**
         * Both arrays are indexed by Adjustment.getType(); for a type whose range is 0.25, a value
         * of -40 maps to -0.1 and 100 maps to 0.25.
         */
        private static final float[] RANGES = {0.25f, 0.5f, 1f, 0.1f, 0.3f, 1f};

        /**
         * Static, so every LutRenderer shares the same decoded LUT bitmaps, keyed by path.
         */
        private static LruCache<String, Bitmap> bitmapCache;

        static {
            fixHelper.fixfunc(new int[]{767, 768, 769, 770, 771, 772, 773, 774, 775, 776, 777, 778, 779, 780, 781, 782,
                    783});
            initStatics();
        }

        static void initStatics() {
            // sizeOf counts each entry as 1, so the capacity of 4 is a count of bitmaps, whatever
            // their pixel size.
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
                    return 1;
                }

                @Override
                protected void entryRemoved(boolean flag, Object obj, Object obj1, Object obj2) {
                    onItemRemoved(flag, (String) obj, (Bitmap) obj1, (Bitmap) obj2);
                }

                // Evicted bitmaps are not recycled here; they are only dropped from the map.
                protected void onItemRemoved(boolean flag, String s, Bitmap bitmap, Bitmap bitmap1) {
                }
            };
        }

        /**
         * Only stores state and builds the quad buffers; GL objects wait for onSurfaceCreated or
         * the first queued task, both on the render thread.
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
         * Creates the three passes and the two GpuTextures once, guarded by curvePass being null,
         * because a queued task can run before onSurfaceCreated and needs a pass to store its
         * value in.
         */
        private void createPasses() {
            if (curvePass == null) {
                curvePass = new GpuCurvePass();
                filterPass = new GpuFilterPass();
                blendPass = new GpuBlendPass();
                inputTexture = new GpuTexture();
                inputTexture.setBitmap(sourceBitmap);
                lutTexture = new GpuTexture();
            }
        }

        /**
         * One frame: the curve pass draws the source texture into framebuffer 0, the filter pass
         * draws textures[0] into framebuffer 1, the blend pass draws textures[1] back into
         * framebuffer 0, then the LUT shader draws textures[0] onto the EGL surface and the pixels
         * are read back. Each pass reads the texture the previous one wrote, so the draw order and
         * the framebuffer indices change together or not at all.
         */
        private void process() {
            int w = viewWidth;
            int h = viewHeight;
            curvePass.draw(inputTexture.getId(), framebuffers[0], w, h, vertexBuffer, texCoordBuffer);
            filterPass.draw(textures[0], framebuffers[1], w, h, vertexBuffer, texCoordBuffer);
            blendPass.draw(textures[1], framebuffers[0], w, h, vertexBuffer, texCoordBuffer);
            // Back to the default framebuffer, the EGL surface (a pbuffer for LutImageFilter), so
            // the final draw and glReadPixels use it and not an offscreen texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            frameTextureId = textures[0];
            int lut = lutTexture.getId();
            // Without a LUT texture the shader gets useLut 0 and blendMode 0, whatever setMode
            // stored.
            shader.setLutEnabled(lut != GLConstants.NO_TEXTURE);
            shader.setBlendEnabled(lut != GLConstants.NO_TEXTURE);
            shader.setLutTexture(lut);
            shader.setBlendIntensity(intensity);
            shader.setBlendMode(mode);
            shader.drawFrame(frameTextureId, vertexBuffer, texCoordBuffer, w, h, w, h, pixelBuffer);
            // A new Bitmap every frame, so a bitmap already handed to a listener or returned to a
            // caller is not overwritten by later frames.
            currentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            currentBitmap.copyPixelsFromBuffer(pixelBuffer);
            if (listener != null) {
                // Called on the render thread, not on the thread that made the change.
                listener.onResult(currentBitmap);
            }
        }

        /**
         * Returns the cached bitmap for the path, decoding and caching it on a miss; a failed
         * decode gives null, which is not cached, so the next call reads the file again.
         */
        private Bitmap loadCachedBitmap(String s) {
            Bitmap bitmap = bitmapCache.get(s);
            if (bitmap == null) {
                bitmap = loadBitmap(s);
                cacheBitmap(s, bitmap);
            }
            return bitmap;
        }

        private Bitmap loadBitmap(String s) {
            return BitmapFactory.decodeFile(s);
        }

        private void cacheBitmap(String s, Bitmap bitmap) {
            if (bitmap != null) {
                bitmapCache.put(s, bitmap);
            }
        }

        /**
         * Decodes an encoded image and returns its raw pixels at 4 bytes each, for a 512 × 512 LUT
         * 1,048,576 bytes; as a side effect lutWidth and lutHeight take its size, which
         * loadLutFiles passes to setPixels. Empty or undecodable input returns null and leaves
         * both sizes as they were.
         */
        private byte[] decodeBytes(byte[] abyte0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);
            if (bitmap == null) {
                return null;
            }
            lutWidth = bitmap.getWidth();
            lutHeight = bitmap.getHeight();
            ByteBuffer pixels = ByteBuffer.allocate(lutWidth * lutHeight * 4);
            bitmap.copyPixelsToBuffer(pixels);
            return pixels.array();
        }

        public void setListener(ResultListener resultlistener) {
            listener = resultlistener;
        }

        /**
         * Routes the value by type: vignette to the blend pass, saturation and warmth to the
         * filter pass, every other type to the curve pass. The value is divided by 100 and mapped
         * linearly into [-RANGES[type], RANGES[type]], clamped at ±100; the type has to be 0 to 5
         * to index UNIFORMS and RANGES.
         */
        public void applyAdjustment(Adjustment adjustment) {
            createPasses();
            int type = adjustment.getType();
            GpuFilterPass pass = type == Adjustment.VIGNETTE ? blendPass
                    : type == Adjustment.SATURATION || type == Adjustment.WARMTH ? filterPass : curvePass;
            pass.setFloat(UNIFORMS[type], interpolate(adjustment.getValue() / 100f, -RANGES[type], 0f, RANGES[type]));
        }

        public void setIntensity(float f) {
            // Clamped, so for example 1.3 becomes 1 and -0.2 becomes 0.
            intensity = Math.max(0f, Math.min(1f, f));
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Piecewise linear map of f after clamping it to [-1, 1]: -1 gives f1, 0 gives f2, 1 gives
         * f3. For example interpolate(-0.5, -2, 0, 1) is 0 + 2 × -0.5 = -1 and interpolate(0.5,
         * -2, 0, 1) is 0.5.
         */
        public float interpolate(float f, float f1, float f2, float f3) {
            float t = Math.max(-1f, Math.min(1f, f));
            return t < 0 ? f2 + (f2 - f1) * t : f2 + (f3 - f2) * t;
        }

        /**
         * Null clears the LUT. With the cache disabled a path is read as raw file bytes through
         * loadLutFiles; otherwise it is decoded through the shared LRU cache and bound as a
         * bitmap.
         */
        public void loadLut(String s) {
            createPasses();
            if (s != null && !cacheEnabled) {
                // Relative paths are resolved against StorageUtils.CACHE_PATH only on this branch;
                // the cached branch decodes the path as given.
                loadLutFiles(StorageUtils.CACHE_PATH, s);
                return;
            }
            lutBitmap = s == null ? null : loadCachedBitmap(s);
            lutTexture.setBitmap(lutBitmap);
        }

        /**
         * A relative filePath is taken under cachePath. A missing or unreadable file yields an
         * empty array, which decodeBytes turns into null pixels.
         */
        public void loadLutFiles(String cachePath, String filePath) {
            File file = new File(filePath);
            if (!file.isAbsolute()) {
                file = new File(cachePath, filePath);
            }
            // Sized from file.length(), which is 0 for a missing file; readFully then fills the
            // array completely or throws.
            byte[] data = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(data);
            } catch (IOException e) {
                data = new byte[0];
            }
            // The LUT now lives only as pixels in lutTexture, so the reference to a bitmap from an
            // earlier cached load is dropped.
            lutBitmap = null;
            lutTexture.setPixels(decodeBytes(data), lutWidth, lutHeight);
        }

        public void setUseCache(boolean useCache) {
            cacheEnabled = useCache;
        }

        @Override
        public void onDrawFrame() {
            process();
        }

        @Override
        public void onSurfaceCreated() {
            // Runs once the EGL context is current, which the shader needs; setUniformName then
            // checks the LUT sampler inputImageTexture2, which the ShaderProgram constructor
            // looked up without a check.
            shader = new ShaderProgram(GLConstants.VERTEX_SHADER, GLConstants.LUT_FRAGMENT_SHADER);
            shader.setUniformName("inputImageTexture2");
            createPasses();
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            // Called on the first frame after onSurfaceCreated and on each resize; with
            // LutImageFilter the size is the source bitmap's. The old targets are freed first so a
            // resize does not leave two framebuffers and two textures behind.
            viewWidth = width;
            viewHeight = height;
            if (framebuffers != null) {
                GLES20.glDeleteFramebuffers(2, framebuffers, 0);
                GLES20.glDeleteTextures(2, textures, 0);
            }
            framebuffers = new int[2];
            textures = new int[2];
            GLES20.glGenFramebuffers(2, framebuffers, 0);
            for (int i = 0; i < 2; i++) {
                textures[i] = GLBufferUtil.createTexture();
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                        textures[i], 0);
            }
            // For 1080 × 1440 this is 6,220,800 bytes.
            pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
        }

        @Override
        public void onSurfaceDestroyed() {
            // Called from PreviewRenderer2's finishEgl before the context is unbound and
            // destroyed, so these GL deletes still reach live objects.
            shader.delete();
            GLES20.glDeleteFramebuffers(2, framebuffers, 0);
            GLES20.glDeleteTextures(2, textures, 0);
            // Nulled so the next onSurfaceChanged does not delete them a second time.
            framebuffers = null;
            inputTexture.release();
            lutTexture.release();
            curvePass.release();
            filterPass.release();
            blendPass.release();
        }
    }

    /**
     * Receives each rendered bitmap on the render thread.
     */
    public interface ResultListener {

        void onResult(Bitmap bitmap);
    }

    private PreviewRenderer2 renderer;
    private LutRenderer lutRenderer;
    /**
     * Set by applyFilter on the caller's thread and read by setIntensity and setMode to decide
     * whether to redraw.
     */
    private boolean useLut;
    private boolean dirty;
    private boolean released;

    private String tag;

    /**
     * The surface is fixed at the source bitmap size, so every result has the source's dimensions.
     */
    public LutImageFilter(Context context, Bitmap sourceBitmap, boolean useCache) {
        this.renderer = new PreviewRenderer2();
        this.tag = "LutImageFilter@" + Integer.toHexString(hashCode()) +
                "_" + sourceBitmap.getWidth() + "x" + sourceBitmap.getHeight();
        this.renderer.setFixedSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // setAutoRender(true) sets continuous mode, and setRenderMode(3) then clears it because
        // only 1 means continuous; no renderer exists yet, so neither call reaches a thread, and
        // setRenderer starts the thread in render-when-dirty mode.
        this.renderer.setAutoRender(true);
        this.renderer.setRenderMode(3);
        this.lutRenderer = new LutRenderer(context, sourceBitmap, useCache);
        // Starts the render thread; with no view attached it draws into a pbuffer of the source
        // size.
        this.renderer.setRenderer(lutRenderer);
        // A rate of 0 stops the vsync frame driver that the new render thread scheduled, so frames
        // are drawn only on request.
        this.renderer.setFrameRate(0);
    }

    static LutRenderer getLutRenderer(LutImageFilter filter) {
        return filter.lutRenderer;
    }

    /**
     * After release tasks are dropped instead of queued. Tasks run in FIFO order on the render
     * thread before its next frame, so the frame requested here already sees the change.
     */
    private void queue(Runnable task, boolean redraw) {
        if (!released) {
            renderer.queueEvent(task);
            if (redraw) {
                invalidate();
            }
        }
    }

    public void setResultListener(ResultListener resultlistener) {
        lutRenderer.setListener(resultlistener);
    }

    /**
     * In render-when-dirty mode each request draws one frame.
     */
    public void render() {
        if (!released) {
            dirty = false;
            renderer.requestRender();
        }
    }

    public void setMode(final int mode) {
        // The blend mode and the intensity show only over a LUT.
        queue(new LutImageFilter$4(this, mode), useLut);
    }

    /**
     * Returns the bitmap of the last finished frame, the source bitmap before any frame, not the
     * one this change produces; that one arrives through the ResultListener.
     */
    public Bitmap applyAdjustment(Adjustment adjustment) {
        queue(new LutImageFilter$2(this, adjustment), true);
        return lutRenderer.currentBitmap;
    }

    public Bitmap applyFilter(ImageFilterData data) {
        // Computed here on the caller's thread so that setIntensity and setMode, called straight
        // after, already know whether a LUT is coming.
        useLut = data != null && data.getLutPath() != null;
        queue(new LutImageFilter$1(this, data), true);
        return lutRenderer.currentBitmap;
    }

    public void setIntensity(final float intensity) {
        queue(new LutImageFilter$3(this, intensity), useLut);
    }

    public void invalidate() {
        dirty = true;
        render();
    }

    /**
     * True once the render thread has set up EGL and run onSurfaceCreated, until release or
     * surface teardown.
     */
    public boolean isReady() {
        return !released && renderer.isSurfaceReady();
    }

    /**
     * Queues every default adjustment from Adjustment.createAll(), then no LUT, intensity 1 and
     * mode 0; the FIFO queue keeps this order on the render thread.
     */
    public void reset() {
        for (Adjustment adjustment : Adjustment.createAll()) {
            applyAdjustment(adjustment);
        }
        applyFilter(null);
        setIntensity(1f);
        setMode(0);
    }

    /**
     * Blocks until the render thread has torn down EGL, which calls LutRenderer.onSurfaceDestroyed
     * if the surface was ready, and has marked itself exited; later calls do nothing.
     */
    public void release() {
        if (!released) {
            released = true;
            renderer.release();
        }
    }
}
