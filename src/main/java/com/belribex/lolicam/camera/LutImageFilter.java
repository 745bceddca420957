package com.belribex.lolicam.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.ali.fixHelper;
import com.belribex.lolicam.gl.GpuBlendPass;
import com.belribex.lolicam.gl.GpuCurvePass;
import com.belribex.lolicam.gl.GpuFilterPass;
import com.belribex.lolicam.gl.GpuTexture;
import com.belribex.lolicam.entity.Adjustment;
import com.belribex.lolicam.entity.ImageFilterData;

import java.nio.ByteBuffer;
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
                protected native int sizeOf(Object obj, Object obj1);

                protected native int measure(String s, Bitmap bitmap);

                @Override
                protected native void entryRemoved(boolean flag, Object obj, Object obj1, Object obj2);

                protected native void onItemRemoved(boolean flag, String s, Bitmap bitmap, Bitmap bitmap1);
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

        private native void process();

        private native Bitmap loadCachedBitmap(String s);

        private native Bitmap loadBitmap(String s);

        private native void cacheBitmap(String s, Bitmap bitmap);

        private native byte[] decodeBytes(byte[] abyte0);

        public native void setListener(ResultListener resultlistener);

        public native void applyAdjustment(Adjustment adjustment);

        public native void setIntensity(float f);

        public native void setMode(int mode);

        public native float interpolate(float f, float f1, float f2, float f3);

        public native void loadLut(String s);

        public native void loadLutFiles(String cachePath, String filePath);

        public native void setUseCache(boolean useCache);

        @Override
        public native void onDrawFrame();

        @Override
        public native void onSurfaceCreated();

        @Override
        public native void onSurfaceChanged(int width, int height);

        @Override
        public native void onSurfaceDestroyed();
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

    public native void setResultListener(ResultListener resultlistener);

    public native void render();

    public native void setMode(final int mode);

    public native Bitmap applyAdjustment(Adjustment adjustment);

    public native Bitmap applyFilter(ImageFilterData data);

    public native void setIntensity(final float intensity);

    public native void invalidate();

    public native boolean isReady();

    public native void reset();

    public native void release();
}
