/*
 * Runs a Renderer on its own GL thread, drawing into a SurfaceView or TextureView window or, when
 * no view is attached, into an offscreen pbuffer; with a GLSurfaceView it hands rendering to that
 * view instead. The caller's thread and RenderThread share state under the single static
 * stateGuard: setters change flags and notify, the thread wakes, acknowledges through the requests
 * and seen counters, and then runs queued events, sets up EGL if needed and draws one frame. Calls
 * that must not return before the thread has acted, such as surface destruction, pause and
 * release, wait for that acknowledgement. In continuous mode a vsync-driven FrameDriver, or no
 * throttle at all, sets how often frames are drawn.
 */
package com.belribex.lolicam.camera;

import android.annotation.TargetApi;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Choreographer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.ali.fixHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class PreviewRenderer2 {
    /**
     * Same values as GLSurfaceView's constants, so setRenderMode can pass them straight to a
     * GLSurfaceView.
     */
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private static String TAG = null;

    /**
     * Each of the nine flags below is ANDed with this false value, so all of them are false.
     */
    private static final boolean ENABLE_VERBOSE = false;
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
     * Static: one lock and monitor shared by every PreviewRenderer2 and render thread in the
     * process, guarding all RenderThread state.
     */
    private static RenderStateGuard stateGuard = null;
    private Renderer renderer;
    private View view;
    /**
     * True between surface creation and destruction; setRenderer copies it into the thread's
     * hasSurface.
     */
    private boolean attached;
    /**
     * Kept even without a thread, so setRenderer can start the thread in the chosen mode.
     */
    private boolean continuous;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * A render request made before setRenderer, handed to the thread as renderRequested.
     */
    private boolean dirty;
    /**
     * Written by the render thread after onSurfaceCreated and cleared before onSurfaceDestroyed;
     * volatile so isSurfaceReady sees it from other threads.
     */
    private volatile boolean surfaceReady;
    private boolean pendingResize;
    private boolean released;
    private TextureView.SurfaceTextureListener textureListener;
    private SurfaceHolder.Callback2 surfaceCallback;
    private int frameCount;
    /**
     * Three separate EglConfigFactory instances by default; the setters below can replace each
     * one.
     */
    private GLSurfaceView.EGLConfigChooser configChooser = new EglConfigFactory(32);
    private GLSurfaceView.EGLContextFactory contextFactory = new EglConfigFactory(32);
    private GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory = new EglConfigFactory(32);

    /**
     * The render thread and RenderSync hold only this weak reference, so the thread does not keep
     * this object reachable; once it is collected the loop stops on its next wake-up.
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

    /**
     * Lets the GLSurfaceView adapter reach the wrapped renderer.
     */
    static Renderer getRenderer(PreviewRenderer2 outer) {
        return outer.renderer;
    }

    private void attachView(View v) {
        view = v;
    }

    /**
     * Stored for setRenderer as well; a running thread also gets the size, which marks it changed
     * and requests a frame.
     */
    private void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (renderThread != null) {
            renderThread.setSize(width, height);
        }
    }

    /**
     * A GLSurfaceView runs its own thread, so only it or RenderThread is resumed, not both.
     */
    private void resumeRendering() {
        if (view instanceof GLSurfaceView) {
            ((GLSurfaceView) view).onResume();
        } else if (renderThread != null) {
            renderThread.onResume();
        }
    }

    private void pauseRendering() {
        if (view instanceof GLSurfaceView) {
            ((GLSurfaceView) view).onPause();
        } else if (renderThread != null) {
            renderThread.onPause();
        }
    }

    /**
     * Blocks until the render thread has torn down EGL for the lost surface, so the window is not
     * drawn to after the platform destroys it.
     */
    private void releaseSurface() {
        attached = false;
        if (renderThread != null) {
            renderThread.surfaceDestroyed();
        }
    }

    /**
     * With RenderThread each method runs on that thread: onSurfaceChanged follows onSurfaceCreated
     * before the first onDrawFrame, and onSurfaceDestroyed comes while the context is still
     * current.
     */
    public interface Renderer {

        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();

        void onSurfaceDestroyed();
    }

    /**
     * Forwards every call unchanged; the only rule it adds is that the wrapped renderer is not
     * null.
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
        public void onSurfaceCreated() {
            delegate.onSurfaceCreated();
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            delegate.onSurfaceChanged(width, height);
        }

        @Override
        public void onDrawFrame() {
            delegate.onDrawFrame();
        }

        @Override
        public void onSurfaceDestroyed() {
            delegate.onSurfaceDestroyed();
        }
    }

    /**
     * Used when vsync callbacks are not: start requests one frame, and because isRunning is always
     * false, shouldWait lets a continuous thread draw frame after frame without waiting.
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
        public void start() {
            renderThread.requestRender();
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean isRunning() {
            return false;
        }
    }

    private static class EglConfigFactory implements GLSurfaceView.EGLConfigChooser,
            GLSurfaceView.EGLContextFactory, GLSurfaceView.EGLWindowSurfaceFactory {
        private FrameLatch frameLatch;
        private int bufferSize;
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        private static final int EGL_OPENGL_ES2_BIT = 4;

        static {
            fixHelper.fixfunc(new int[]{4267, 4268, 4269, 4270, 4271});
        }

        /**
         * size is the EGL_BUFFER_SIZE asked for; 32 matches 8 bits for each of the four channels.
         */
        public EglConfigFactory(int size) {
            this.bufferSize = size;
            // Open while a context made by this factory exists.
            this.frameLatch = new FrameLatch(false);
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            EGLConfig[] configs = new EGLConfig[1];
            egl.eglChooseConfig(display, new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_BUFFER_SIZE, bufferSize, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE}, configs, 1, new int[1]);
            return configs[0];
        }

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            frameLatch.open();
            // Asks for an ES 2 context, which the GLES20 calls of the renderers need.
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        }

        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            frameLatch.close();
            egl.eglDestroyContext(display, context);
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }

    /**
     * Paces continuous rendering: start and stop turn frame requests on and off, and isRunning
     * tells shouldWait whether to wait for the driver instead of drawing nonstop.
     */
    private interface FrameDriver {
        void start();

        void stop();

        boolean isRunning();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static class VsyncFrameCallback implements Choreographer.FrameCallback, FrameDriver {
        private RenderThread renderThread;
        private Choreographer choreographer;

        /**
         * Written by callers and by doFrame on the main thread, read by the render thread in
         * shouldWait, hence volatile.
         */
        private volatile boolean frameScheduled;

        static {
            fixHelper.fixfunc(new int[]{4237, 4238, 4239, 4240, 4241});
        }

        public VsyncFrameCallback(RenderThread renderThread) {
            this.renderThread = renderThread;
            // Starts out scheduled, so a thread in continuous mode gets vsync frames without a
            // start call; in when-dirty mode the first doFrame clears it again.
            scheduleFrame(false);
        }

        /**
         * The flag changes at once on the caller's thread while the Choreographer call happens
         * later on the main thread; the posted registration checks the flag again, so a stop that
         * follows a start wins.
         */
        private void scheduleFrame(boolean reset) {
            frameScheduled = !reset;
            new Handler(Looper.getMainLooper()).post(reset ? new PreviewRenderer2$VsyncFrameCallback$2(this)
                    : new PreviewRenderer2$VsyncFrameCallback$1(this));
        }

        @Override
        public void start() {
            // Only posts when not already scheduled, so repeated starts do not register the
            // callback twice.
            if (!frameScheduled) {
                scheduleFrame(false);
            }
        }

        @Override
        public void stop() {
            if (frameScheduled) {
                scheduleFrame(true);
            }
        }

        @Override
        public boolean isRunning() {
            return frameScheduled;
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // Frames are paced only while rendering continuously; setRenderMode starts them again.
            frameScheduled = frameScheduled && renderThread.getRenderMode() == RENDERMODE_CONTINUOUSLY;
            if (frameScheduled) {
                renderThread.requestRender();
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    }

    /**
     * Marks the thread's lifetime; release sets exited and wakes every waitForThread caller, which
     * stops waiting once it sees exited.
     */
    private static class RenderStateGuard {
        static {
            fixHelper.fixfunc(new int[]{4136, 4137});
        }

        public synchronized void acquire(RenderThread thread) {
            thread.running = true;
        }

        public synchronized void release(RenderThread thread) {
            thread.running = false;
            thread.exited = true;
            notifyAll();
        }
    }

    private static class RenderThread extends Thread {
        private WeakReference<PreviewRenderer2> owner;
        /**
         * FIFO of tasks, guarded by stateGuard; the loop runs one per pass, all before the next
         * frame.
         */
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

        /**
         * Mirrors haltRequested only once the loop has seen it, so isPaused lags a pause request
         * until it is acknowledged.
         */
        private boolean paused;
        /**
         * Overwritten by setRenderer before the thread starts.
         */
        private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
        private boolean renderRequested;

        private FrameDriver frameDriver;
        /**
         * Set by setRenderer before start; signalled after each frame's swap so a cross-thread
         * swapBuffers can wait for it.
         */
        private RenderSync renderSync;
        private boolean exited;
        private boolean haltRequested;
        private boolean running;
        private boolean renderComplete;
        private EGL10 egl;
        private EGLDisplay eglDisplay;
        private EGLContext eglContext;
        private EGLSurface eglSurface;
        /**
         * Handshake counters under stateGuard: waitForThread bumps requests, and the loop copies
         * it into seen at the top of each pass, after any EGL teardown the new state calls for.
         */
        private int requests;
        private int seen;

        static {
            fixHelper.fixfunc(new int[]{4313, 4314, 4315, 4316, 4317, 4318, 4319, 4320, 4321, 4322, 4323, 4324, 4325,
                    4326, 4327, 4328, 4329, 4330});
        }

        /**
         * Picks the vsync driver on API 16 and later unless the view is a SurfaceView; a null
         * view, the pbuffer case, gets the vsync driver too.
         */
        RenderThread(WeakReference<PreviewRenderer2> t) {

            owner = t;
            PreviewRenderer2 outer = owner.get();

            if (Build.VERSION.SDK_INT >= 16
                    && outer != null && !(outer.view instanceof SurfaceView)) {
                frameDriver = new VsyncFrameCallback(this);
            } else {
                frameDriver = new FallbackFrameDriver(this);
            }
        }

        /**
         * Waits only for the loop to see the flag; EGL is set up later, on the first frame that is
         * requested.
         */
        public void surfaceCreated() {
            synchronized (stateGuard) {
                hasSurface = true;
                waitForThread();
            }
        }

        /**
         * Returns after the loop has called finishEgl, so no EGL surface outlives the window.
         */
        public void surfaceDestroyed() {
            synchronized (stateGuard) {
                hasSurface = false;
                waitForThread();
            }
        }

        /**
         * Marks the size changed and asks for a frame; that frame calls the renderer's
         * onSurfaceChanged with the stored width and height.
         */
        public void onSurfaceChanged() {
            synchronized (stateGuard) {
                sizeChanged = true;
                renderRequested = true;
                stateGuard.notifyAll();
            }
        }

        public boolean isPaused() {
            synchronized (stateGuard) {
                return paused;
            }
        }

        /**
         * Caller holds stateGuard. Waits when paused, without a surface, with a zero or negative
         * size, or with no request pending, unless the mode is continuous and no frame driver
         * runs. For example in continuous mode with the vsync driver running, the thread sleeps
         * until doFrame calls requestRender; with FallbackFrameDriver isRunning is false and it
         * draws without pause.
         */
        private boolean shouldWait() {
            return paused || !hasSurface || width <= 0 || height <= 0
                    || !renderRequested && (renderMode != RENDERMODE_CONTINUOUSLY || frameDriver.isRunning());
        }

        /**
         * frameDriver.start runs outside the lock; switching to continuous restarts the vsync
         * callbacks that doFrame stopped in when-dirty mode.
         */
        public void setRenderMode(int mode) {
            synchronized (stateGuard) {
                renderMode = mode;
                stateGuard.notifyAll();
            }
            if (mode == RENDERMODE_CONTINUOUSLY) {
                frameDriver.start();
            }
        }

        public int getRenderMode() {
            synchronized (stateGuard) {
                return renderMode;
            }
        }

        /**
         * onSurfaceChanged takes stateGuard again, which a Java monitor allows for the thread
         * already holding it.
         */
        public void setSize(int width, int height) {
            synchronized (stateGuard) {
                this.width = width;
                this.height = height;
                onSurfaceChanged();
            }
        }

        public void requestRender() {
            synchronized (stateGuard) {
                renderRequested = true;
                stateGuard.notifyAll();
            }
        }

        public void queueEvent(Runnable r) {
            synchronized (stateGuard) {
                eventQueue.add(r);
                stateGuard.notifyAll();
            }
        }

        /**
         * Marks the thread running and loops until exit; the finally block then tears down EGL,
         * stops the frame driver and marks the thread exited, which releases any caller blocked in
         * waitForThread.
         */
        @Override
        public void run() {
            setName("PreviewRenderer2-" + getId());
            stateGuard.acquire(this);
            try {
                waitForEvents();
            } catch (InterruptedException | RuntimeException | LinkageError e) {
                // Without the platform's EGL library the set-up fails with a LinkageError.
                Log.e(TAG, "render thread stopped", e);
            } finally {
                synchronized (stateGuard) {
                    finishEgl();
                }
                frameDriver.stop();
                stateGuard.release(this);
            }
        }

        private void waitForEvents() throws InterruptedException {
            while (true) {
                Runnable event;
                boolean changed;
                synchronized (stateGuard) {
                    while (true) {
                        // A collected owner also ends the loop, since no renderer is left to draw
                        // with.
                        if (exitRequested || owner.get() == null) {
                            return;
                        }
                        // paused follows haltRequested only here, and EGL is torn down before the
                        // acknowledgement below, so onPause and surfaceDestroyed return after
                        // teardown.
                        paused = haltRequested;
                        if (eglInitialized && (paused || !hasSurface || contextLost)) {
                            finishEgl();
                        }
                        // A lost context was torn down just above; the next frame sets up EGL
                        // afresh and calls onSurfaceCreated again.
                        contextLost = false;
                        if (seen != requests) {
                            seen = requests;
                            stateGuard.notifyAll();
                        }
                        // An event is taken before shouldWait is checked, so events run even while
                        // paused or without a surface, and all queued events run before the next
                        // frame.
                        event = eventQueue.isEmpty() ? null : eventQueue.remove(0);
                        if (event != null || !shouldWait()) {
                            break;
                        }
                        stateGuard.wait();
                    }
                    // The first frame after EGL set-up always counts as a size change, so the
                    // renderer gets onSurfaceChanged right after onSurfaceCreated.
                    changed = sizeChanged || !eglInitialized;
                    // Request flags are cleared only when a frame is about to be drawn, so running
                    // an event does not use up a pending render request.
                    if (event == null) {
                        renderRequested = false;
                        sizeChanged = false;
                    }
                }
                if (event != null) {
                    // Runs outside the lock so other threads can queue and request while it runs.
                    event.run();
                    continue;
                }
                PreviewRenderer2 outer = owner.get();
                if (!eglInitialized) {
                    initEgl();
                    outer.renderer.onSurfaceCreated();
                    outer.surfaceReady = true;
                }
                if (changed) {
                    outer.renderer.onSurfaceChanged(width, height);
                }
                outer.renderer.onDrawFrame();
                outer.swapBuffers();
                // Opens the latch that a cross-thread swapBuffers may be waiting on.
                renderSync.signal();
            }
        }

        /**
         * With no view, a pbuffer of the current width and height is the draw target; otherwise
         * the window surface comes from the TextureView's SurfaceTexture or the SurfaceView's
         * holder. A failed eglMakeCurrent throws, which ends the thread through run's catch and
         * finally.
         */
        private void initEgl() {
            PreviewRenderer2 outer = owner.get();
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(eglDisplay, new int[2]);
            // Set right after eglInitialize so that finishEgl terminates the display even if a
            // later step throws.
            eglInitialized = true;
            EGLConfig config = outer.configChooser.chooseConfig(egl, eglDisplay);
            eglContext = outer.contextFactory.createContext(egl, eglDisplay, config);
            if (outer.view == null) {
                eglSurface = egl.eglCreatePbufferSurface(eglDisplay, config,
                        new int[]{EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE});
            } else {
                eglSurface = outer.windowSurfaceFactory.createWindowSurface(egl, eglDisplay, config,
                        outer.view instanceof TextureView ? ((TextureView) outer.view).getSurfaceTexture()
                                : ((SurfaceView) outer.view).getHolder());
            }
            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(egl.eglGetError()));
            }
        }

        /**
         * Calls the renderer's onSurfaceDestroyed first, while the context is still current, then
         * unbinds and destroys surface, context and display; when EGL was never set up it only
         * clears the fields.
         */
        private void finishEgl() {
            PreviewRenderer2 outer = owner.get();
            if (outer != null && outer.surfaceReady) {
                outer.surfaceReady = false;
                outer.renderer.onSurfaceDestroyed();
            }
            if (eglInitialized) {
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                if (outer != null && eglSurface != null) {
                    outer.windowSurfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
                }
                if (outer != null && eglContext != null) {
                    outer.contextFactory.destroyContext(egl, eglDisplay, eglContext);
                }
                egl.eglTerminate(eglDisplay);
            }
            eglSurface = null;
            eglContext = null;
            eglInitialized = false;
        }

        /**
         * A failed swap sets contextLost only for EGL_CONTEXT_LOST, and the loop rebuilds EGL on
         * its next pass; other failures leave it false.
         */
        public void swapBuffers() {
            if (eglSurface != null && !egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                contextLost = egl.eglGetError() == EGL11.EGL_CONTEXT_LOST;
            }
        }

        /**
         * Returns after the loop has seen the halt and torn EGL down.
         */
        public void onPause() {
            synchronized (stateGuard) {
                haltRequested = true;
                waitForThread();
            }
        }

        /**
         * Also requests a frame, so the image is redrawn once EGL is set up again.
         */
        public void onResume() {
            synchronized (stateGuard) {
                haltRequested = false;
                renderRequested = true;
                waitForThread();
            }
        }

        /**
         * The loop returns without acknowledging, so this waits until run's finally block sets
         * exited, after EGL teardown.
         */
        public void onDestroy() {
            synchronized (stateGuard) {
                exitRequested = true;
                waitForThread();
            }
        }

        /**
         * Caller holds stateGuard: waits until the thread has looked at the changed state, or ended.
         */
        private void waitForThread() {
            int request = ++requests;
            stateGuard.notifyAll();
            // Does not wait when called on the render thread itself, where nothing else would
            // acknowledge; an interrupt ends the wait and restores the interrupt flag.
            while (seen < request && !exited && isAlive() && Thread.currentThread() != this) {
                try {
                    stateGuard.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Lets another thread wait for the next drawn frame: reset closes the latch, the render thread
     * opens it after each swap, and await loops on block(100) until it opens or the render thread
     * dies.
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

        public boolean isSignaled() {
            return frameLatch.isOpen();
        }

        public int getWaitCount() {
            return frameLatch.getWaitCount();
        }

        public void signal() {
            frameLatch.open();
        }

        public void await() {
            PreviewRenderer2 outer = owner.get();
            // Checking isAlive keeps the wait from hanging once the thread has ended.
            while (!isSignaled() && outer != null && outer.renderThread.isAlive()) {
                frameLatch.block(100);
            }
        }

        public void reset() {
            frameLatch.close();
        }
    }

    /**
     * A GLSurfaceView accepts a chooser only before its setRenderer; RenderThread reads the stored
     * one at each EGL set-up.
     */
    public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
        if (view instanceof GLSurfaceView) {
            ((GLSurfaceView) view).setEGLConfigChooser(chooser);
        }
        configChooser = chooser;
    }

    public void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory) {
        if (view instanceof GLSurfaceView) {
            ((GLSurfaceView) view).setEGLContextFactory(factory);
        }
        contextFactory = factory;
    }

    public void setEGLWindowSurfaceFactory(GLSurfaceView.EGLWindowSurfaceFactory factory) {
        if (view instanceof GLSurfaceView) {
            ((GLSurfaceView) view).setEGLWindowSurfaceFactory(factory);
        }
        windowSurfaceFactory = factory;
    }

    /**
     * Any mode other than 1 means when-dirty. With a renderer set but no thread, the view has to
     * be a GLSurfaceView.
     */
    public void setRenderMode(int mode) {
        continuous = mode == RENDERMODE_CONTINUOUSLY;
        if (renderThread != null) {
            renderThread.setRenderMode(getRenderMode());
        } else if (renderer != null) {
            ((GLSurfaceView) view).setRenderMode(getRenderMode());
        }
    }

    /**
     * A SurfaceView resizes its buffer and reports the size through surfaceChanged; otherwise the
     * size is recorded directly, which is how the offscreen pbuffer gets its size.
     */
    public void setFixedSize(int width, int height) {
        if (view instanceof SurfaceView) {
            ((SurfaceView) view).getHolder().setFixedSize(width, height);
        } else {
            setSurfaceSize(width, height);
        }
    }

    /**
     * Only the surface size is used; the offsets and the view size have no effect here.
     */
    public void setViewport(int vx, int vy, int vWidth, int vHeight, int sWidth, int sHeight) {
        setSurfaceSize(sWidth, sHeight);
        requestRender();
    }

    /**
     * Asks for ES 2; it has to come before setRenderer, which chooses between GLSurfaceView and
     * RenderThread by the attached view.
     */
    public void attachGLSurfaceView(GLSurfaceView v) {
        attachView(v);
        v.setEGLContextClientVersion(2);
    }

    /**
     * If the surface already exists, the callbacks it missed are replayed so the thread gets a
     * surface and a size.
     */
    public void attachSurfaceView(SurfaceView v) {
        attachView(v);
        surfaceCallback = new PreviewRenderer2$1(this);
        v.getHolder().addCallback(surfaceCallback);
        if (v.getHolder().getSurface().isValid()) {
            surfaceCallback.surfaceCreated(v.getHolder());
            surfaceCallback.surfaceChanged(v.getHolder(), 0, v.getWidth(), v.getHeight());
        }
    }

    /**
     * The view's earlier listener is wrapped, not replaced; if the texture is already available,
     * the missed callback is replayed.
     */
    public void attachTextureView(TextureView v) {
        attachView(v);
        textureListener = new PreviewRenderer2$2(this, v.getSurfaceTextureListener());
        v.setSurfaceTextureListener(textureListener);
        if (v.isAvailable()) {
            textureListener.onSurfaceTextureAvailable(v.getSurfaceTexture(), v.getWidth(), v.getHeight());
        }
    }

    /**
     * With a GLSurfaceView the view's own thread renders; otherwise a RenderThread is created,
     * given the size, mode, pending request and surface state collected so far, and started. No
     * view means an offscreen pbuffer, which counts as a surface from the start.
     */
    public void setRenderer(Renderer renderer) {
        this.renderer = new RendererDelegate(renderer);
        if (view instanceof GLSurfaceView) {
            ((GLSurfaceView) view).setRenderer(new PreviewRenderer2$3(this));
            setAutoRender(continuous);
            return;
        }
        renderThread = new RenderThread(selfRef);
        renderThread.renderSync = new RenderSync(selfRef);
        renderThread.width = surfaceWidth;
        renderThread.height = surfaceHeight;
        renderThread.renderMode = getRenderMode();
        renderThread.renderRequested = dirty;
        renderThread.hasSurface = view == null || attached;
        renderThread.start();
    }

    /**
     * Tasks run on the render thread in order, before its next frame.
     */
    public void queueEvent(Runnable r) {
        if (renderThread != null) {
            renderThread.queueEvent(r);
        } else {
            ((GLSurfaceView) view).queueEvent(r);
        }
    }

    public void setAutoRender(boolean continuous) {
        setRenderMode(continuous ? RENDERMODE_CONTINUOUSLY : RENDERMODE_WHEN_DIRTY);
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public int getRenderMode() {
        return continuous ? RENDERMODE_CONTINUOUSLY : RENDERMODE_WHEN_DIRTY;
    }

    /**
     * Only whether fps is above 0 matters: 0 stops the frame driver and any positive value starts
     * it.
     */
    public void setFrameRate(int fps) {
        setFrameCallbackEnabled(fps > 0);
    }

    /**
     * Removes a task only if the loop has not yet taken it; with a GLSurfaceView it does nothing.
     */
    public void removeQueuedEvent(Runnable r) {
        if (renderThread != null) {
            synchronized (stateGuard) {
                renderThread.eventQueue.remove(r);
            }
        }
    }

    /**
     * The notify wakes the thread so shouldWait is checked again with the driver's new isRunning.
     */
    public void setFrameCallbackEnabled(boolean enabled) {
        if (renderThread == null) {
            return;
        }
        if (enabled) {
            renderThread.frameDriver.start();
        } else {
            renderThread.frameDriver.stop();
        }
        synchronized (stateGuard) {
            stateGuard.notifyAll();
        }
    }

    /**
     * Before any renderer exists the request is kept in dirty and passed on by setRenderer.
     */
    public void requestRender() {
        if (renderThread != null) {
            renderThread.requestRender();
        } else if (renderer != null) {
            ((GLSurfaceView) view).requestRender();
        } else {
            dirty = true;
        }
    }

    public void onResume() {
        if (!released) {
            resumeRendering();
        }
    }

    public void onPause() {
        if (!released) {
            pauseRendering();
        }
    }

    /**
     * Marks released first, so a second call returns at once; with RenderThread it blocks until
     * the thread has exited, with a GLSurfaceView it only pauses the view.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        if (renderThread != null) {
            renderThread.onDestroy();
        } else {
            pauseRendering();
        }
    }

    /**
     * On the render thread this swaps and counts the frame. From another thread, such as
     * surfaceRedrawNeeded on the main thread, it requests a fresh frame and blocks until the
     * render thread has drawn and swapped it or has died; the latch is reset before the request so
     * an earlier frame's signal is not taken for this one.
     */
    public void swapBuffers() {
        if (Thread.currentThread() == renderThread) {
            renderThread.swapBuffers();
            frameCount++;
        } else if (renderThread != null) {
            renderThread.renderSync.reset();
            renderThread.requestRender();
            renderThread.renderSync.await();
        }
    }

    protected void onDetached() {
        releaseSurface();
    }

    /**
     * With RenderThread this waits until the loop has seen the new surface; with a GLSurfaceView
     * the surface counts as ready at once.
     */
    protected void onAttached() {
        attached = true;
        if (renderThread != null) {
            renderThread.surfaceCreated();
        } else if (view instanceof GLSurfaceView) {
            surfaceReady = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (!released && renderThread != null) {
            // Releasing waits for the render thread, which the finalizer thread must not do.
            new Handler(Looper.getMainLooper()).post(new PreviewRenderer2$4(this));
        }
        super.finalize();
    }

}
