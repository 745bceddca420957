package com.belribex.lolicam.camera;

import android.annotation.TargetApi;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Choreographer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.ali.fixHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Drives a Renderer from a dedicated RenderThread onto a GLSurfaceView, SurfaceView or
 * TextureView. The two mode values equal GLSurfaceView.RENDERMODE_WHEN_DIRTY (0) and
 * RENDERMODE_CONTINUOUSLY (1), so either set of constants means the same thing.
 */
public class PreviewRenderer2 {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    /**
     * Null until initStatics runs from the static initializer.
     */
    private static String TAG = null;

    private static final boolean ENABLE_VERBOSE = false;
    /**
     * Every flag below is ANDed with ENABLE_VERBOSE, so while it is false all of them are
     * compile-time false, ENABLE_CHECKS included. Code guarded by them is dropped. Turning one on
     * also needs ENABLE_VERBOSE set to true.
     */
    private static final boolean ENABLE_TRACE = false && ENABLE_VERBOSE;
    private static final boolean ENABLE_CHECKS = true && ENABLE_VERBOSE;
    private static final boolean ENABLE_STATS = false && ENABLE_VERBOSE;
    private static final boolean ENABLE_RENDER_LOG = false && ENABLE_VERBOSE;
    private static final boolean ENABLE_VSYNC_LOG = false && ENABLE_VERBOSE;
    private static final boolean ENABLE_DEBUG_OVERLAY = false && ENABLE_VERBOSE;
    private static final boolean ENABLE_PROFILING = false && ENABLE_VERBOSE;
    private static final boolean ENABLE_FRAME_LOG = false && ENABLE_VERBOSE;
    private static final boolean ENABLE_DUMP = false && ENABLE_VERBOSE;

    private RenderThread renderThread;
    /**
     * A single instance is shared by every PreviewRenderer2 and every RenderThread. It is created
     * in initStatics, not once per renderer.
     */
    private static RenderStateGuard stateGuard = null;
    private Renderer renderer;
    private View view;
    private boolean attached;
    private boolean continuous;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean dirty;
    /**
     * Volatile, so a write on one thread is visible to a read on another without a lock.
     */
    private volatile boolean surfaceReady;
    private boolean pendingResize;
    private boolean released;
    private TextureView.SurfaceTextureListener textureListener;
    private SurfaceHolder.Callback2 surfaceCallback;
    private int frameCount;

    /**
     * Passed to helpers that take a WeakReference, so the render thread and the sync object do not
     * on their own keep this renderer reachable. Their get() can return null once it is collected.
     */
    private final WeakReference<PreviewRenderer2> selfRef = new WeakReference<>(this);

    static {
        fixHelper.fixfunc(new int[]{1208, 1209, 1210, 1211, 1212, 1213, 1214, 1215, 1216, 1217, 1218, 1219, 1220, 1221,
                1222, 1223, 1224, 1225, 1226, 1227, 1228, 1229, 1230, 1231, 1232, 1233, 1234, 1235, 1236, 1237});
        initStatics();
    }

    static void initStatics() {
        TAG = PreviewRenderer2.class.getSimpleName();
        stateGuard = new RenderStateGuard();
    }

    private native void attachView(View v);

    private native void setSurfaceSize(int width, int height);

    private native void resumeRendering();

    private native void pauseRendering();

    private native void releaseSurface();

    /**
     * Surface lifecycle and per-frame callbacks, without the GL10 and EGLConfig arguments that
     * GLSurfaceView.Renderer passes.
     */
    public interface Renderer {

        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();

        void onSurfaceDestroyed();
    }

    /**
     * Forwards to a wrapped Renderer. The constructor rejects null, so delegate is never null.
     */
    private static class RendererDelegate implements Renderer {
        private final Renderer delegate;
        private long lastFrameTime;

        private boolean notified;
        private int lastWidth;

        static {
            fixHelper.fixfunc(new int[]{4219, 4220, 4221, 4222});
        }

        public RendererDelegate(Renderer renderer) {
            if (renderer == null) {
                throw new IllegalArgumentException("renderer can not be null");
            }
            this.delegate = renderer;
        }

        @Override
        public native void onSurfaceCreated();

        @Override
        public native void onSurfaceChanged(int width, int height);

        @Override
        public native void onDrawFrame();

        @Override
        public native void onSurfaceDestroyed();
    }

    /**
     * RenderThread picks this driver when vsync callbacks are not used: below API 16, when the
     * view is a SurfaceView, or when the owner has already been collected.
     */
    private static class FallbackFrameDriver implements FrameDriver {
        private RenderThread renderThread;

        static {
            fixHelper.fixfunc(new int[]{4192, 4193, 4194});
        }

        public FallbackFrameDriver(RenderThread renderThread) {
            this.renderThread = renderThread;
        }

        @Override
        public native void start();

        @Override
        public native void stop();

        @Override
        public native boolean isRunning();
    }

    /**
     * One object implements all three GLSurfaceView EGL factory interfaces, so the same instance
     * can be handed to each of the three setters.
     */
    private static class EglConfigFactory implements GLSurfaceView.EGLConfigChooser,
            GLSurfaceView.EGLContextFactory, GLSurfaceView.EGLWindowSurfaceFactory {
        private FrameLatch frameLatch;
        private int bufferSize;

        static {
            fixHelper.fixfunc(new int[]{4267, 4268, 4269, 4270, 4271});
        }

        public EglConfigFactory(int size) {
            this.bufferSize = size;
            this.frameLatch = new FrameLatch(false);
        }

        @Override
        public native EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);

        @Override
        public native EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

        @Override
        public native EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

        @Override
        public native void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);

        @Override
        public native void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
    }

    /**
     * Starts and stops frame pacing for a RenderThread and reports whether pacing is active.
     */
    private interface FrameDriver {
        void start();

        void stop();

        boolean isRunning();
    }

    /**
     * Built on Choreographer, which exists only from API 16. RenderThread constructs it only when
     * SDK_INT is at least 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static class VsyncFrameCallback implements Choreographer.FrameCallback, FrameDriver {
        private RenderThread renderThread;
        private Choreographer choreographer;

        /**
         * Volatile, so the scheduled state set on one thread is seen by reads on another.
         */
        private volatile boolean frameScheduled;

        static {
            fixHelper.fixfunc(new int[]{4237, 4238, 4239, 4240, 4241});
        }

        public VsyncFrameCallback(RenderThread renderThread) {
            this.renderThread = renderThread;
            // scheduleFrame runs during construction and sees only the fields set above it, so
            // keep renderThread assigned first.
            scheduleFrame(false);
        }

        private native void scheduleFrame(boolean reset);

        @Override
        public native void start();

        @Override
        public native void stop();

        @Override
        public native boolean isRunning();

        @Override
        public native void doFrame(long frameTimeNanos);
    }

    /**
     * Reached through the single static stateGuard. acquire and release are called with the
     * RenderThread they apply to.
     */
    private static class RenderStateGuard {
        static {
            fixHelper.fixfunc(new int[]{4136, 4137});
        }

        public native void acquire(RenderThread thread);

        public native void release(RenderThread thread);
    }

    /**
     * Size starts at 0x0 with needSize set until setSize supplies real dimensions. The render mode
     * defaults to continuous.
     */
    private static class RenderThread extends Thread {
        private WeakReference<PreviewRenderer2> owner;
        private ArrayList<Runnable> eventQueue = new ArrayList<>();
        private boolean needsSurface = true;
        private boolean sizeChanged;
        private int width = 0;
        private int height = 0;
        private boolean needSize = true;
        private boolean contextLost;
        private boolean surfaceReady;
        private boolean waitingForSurface;
        private boolean eglInitialized;
        private boolean hasSurface;

        private boolean exitRequested = false;

        private boolean paused;
        private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
        private boolean renderRequested;

        private FrameDriver frameDriver;
        private RenderSync renderSync;
        private boolean exited;
        private boolean haltRequested;
        private boolean running;
        private boolean renderComplete;

        static {
            fixHelper.fixfunc(new int[]{4313, 4314, 4315, 4316, 4317, 4318, 4319, 4320, 4321, 4322, 4323, 4324, 4325,
                    4326, 4327, 4328, 4329, 4330});
        }

        RenderThread(WeakReference<PreviewRenderer2> t) {

            owner = t;
            // owner.get() returns null once the renderer has been collected. That case takes the
            // fallback driver.
            PreviewRenderer2 outer = owner.get();

            // GLSurfaceView extends SurfaceView, so a GLSurfaceView also gets the fallback driver.
            // A null view is not an instance of SurfaceView, so it gets the vsync driver on API 16
            // and up. The view is read here only at construction.
            if (Build.VERSION.SDK_INT >= 16
                    && outer != null && !(outer.view instanceof SurfaceView)) {
                frameDriver = new VsyncFrameCallback(this);
            } else {
                frameDriver = new FallbackFrameDriver(this);
            }
        }

        public native void surfaceCreated();

        public native void surfaceDestroyed();

        public native void onSurfaceChanged();

        public native boolean isPaused();

        private native boolean shouldWait();

        public native void setRenderMode(int mode);

        public native int getRenderMode();

        public native void setSize(int width, int height);

        public native void requestRender();

        public native void queueEvent(Runnable r);

        @Override
        public native void run();

        private native void waitForEvents() throws InterruptedException;

        private native void initEgl();

        private native void finishEgl();

        public native void swapBuffers();

        public native void onPause();

        public native void onResume();

        public native void onDestroy();
    }

    /**
     * Tied to its renderer only through a weak reference, so it does not keep the renderer
     * reachable.
     */
    private static class RenderSync {
        private Object lock;
        private boolean signaled;
        private FrameLatch frameLatch;

        private WeakReference<PreviewRenderer2> owner;

        static {
            fixHelper.fixfunc(new int[]{4280, 4281, 4282, 4283, 4284});
        }

        public RenderSync(WeakReference<PreviewRenderer2> t) {
            this.owner = t;
            this.frameLatch = new FrameLatch(false);
        }

        public native boolean isSignaled();

        public native int getWaitCount();

        public native void signal();

        public native void await();

        public native void reset();
    }

    public native void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser);

    public native void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory);

    public native void setEGLWindowSurfaceFactory(GLSurfaceView.EGLWindowSurfaceFactory factory);

    public native void setRenderMode(int mode);

    public native void setFixedSize(int width, int height);

    public native void setViewport(int vx, int vy, int vWidth, int vHeight, int sWidth, int sHeight);

    public native void attachGLSurfaceView(GLSurfaceView v);

    public native void attachSurfaceView(SurfaceView v);

    public native void attachTextureView(TextureView v);

    public native void setRenderer(Renderer renderer);

    public native void queueEvent(Runnable r);

    public native void setAutoRender(boolean continuous);

    public native boolean isSurfaceReady();

    public native int getRenderMode();

    public native void setFrameRate(int fps);

    public native void removeQueuedEvent(Runnable r);

    public native void setFrameCallbackEnabled(boolean enabled);

    public native void requestRender();

    public native void onResume();

    public native void onPause();

    public native void release();

    public native void swapBuffers();

    protected native void onDetached();

    protected native void onAttached();

    /**
     * Finalization runs at an unspecified time on the finalizer thread, if it runs at all. Call
     * release() explicitly rather than relying on this.
     */
    @Override
    protected native void finalize() throws Throwable;

}
