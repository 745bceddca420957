package com.belribex.lolicam.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LutImageFilterTest {

    @SuppressWarnings("unchecked")
    private static <T> T get(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private static void runQueued(PreviewRenderer2 r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        r.queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void filterQueuesItsWorkOnTheRenderThreadUntilReleased() throws Exception {
        Bitmap source = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        LutImageFilter filter = new LutImageFilter(RuntimeEnvironment.getApplication(), source, true);
        PreviewRenderer2 renderer = get(filter, LutImageFilter.class, "renderer");
        Thread thread = get(renderer, PreviewRenderer2.class, "renderThread");
        assertEquals(PreviewRenderer2.RENDERMODE_WHEN_DIRTY, renderer.getRenderMode());

        // Without a LUT, mode and intensity are only stored: nothing is drawn yet.
        filter.setMode(2);
        filter.setIntensity(0.5f);
        List<String> threads = Collections.synchronizedList(new ArrayList<String>());
        renderer.queueEvent(() -> threads.add(Thread.currentThread().getName()));
        runQueued(renderer);
        Object lut = get(filter, LutImageFilter.class, "lutRenderer");
        assertEquals(2, (int) get(lut, lut.getClass(), "mode"));
        assertEquals(0.5f, (float) get(lut, lut.getClass(), "intensity"), 0f);
        assertNotEquals(Thread.currentThread().getName(), threads.get(0));
        assertTrue(thread.isAlive());

        // Release stops the thread; a released filter queues nothing and keeps its last result.
        filter.release();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertFalse(filter.isReady());
        assertSame(source, filter.applyFilter(null));
    }

    @Test
    public void eventsRunInOrderWhilePausedAndResumeRenders() throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        PreviewRenderer2 r = new PreviewRenderer2();
        r.setFixedSize(8, 8);
        r.setRenderMode(3);
        r.setRenderer(new PreviewRenderer2.Renderer() {
            public void onSurfaceCreated() { calls.add("created"); }
            public void onSurfaceChanged(int width, int height) { calls.add("changed"); }
            public void onDrawFrame() { calls.add("draw"); }
            public void onSurfaceDestroyed() { calls.add("destroyed"); }
        });
        Thread thread = get(r, PreviewRenderer2.class, "renderThread");
        r.onPause();
        r.requestRender();

        CountDownLatch gate = new CountDownLatch(1);
        r.queueEvent(() -> {
            calls.add("a");
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        Runnable removed = () -> calls.add("removed");
        r.queueEvent(removed);
        r.queueEvent(() -> calls.add("b"));
        r.removeQueuedEvent(removed);
        gate.countDown();
        runQueued(r);
        assertEquals(Arrays.asList("a", "b"), calls);
        assertTrue(thread.isAlive());

        // Resuming asks for a frame: the failed EGL set-up ends the thread and onResume returns.
        r.onResume();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEquals(Arrays.asList("a", "b"), calls);
        assertFalse(r.isSurfaceReady());
        r.release();
    }

    @Test
    public void lutCacheKeepsTheLastFourAndInterpolateMapsAroundTheMiddle() throws Exception {
        LutImageFilter.LutRenderer lut = new LutImageFilter.LutRenderer(
                RuntimeEnvironment.getApplication(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), true);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String[] paths = new String[5];
        for (int i = 0; i < paths.length; i++) {
            File file = new File(dir, "lut" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = file.getPath();
        }
        lut.loadLut(paths[0]);
        Bitmap first = get(lut, lut.getClass(), "lutBitmap");
        lut.loadLut(paths[0]);
        assertSame(first, get(lut, lut.getClass(), "lutBitmap"));
        for (int i = 1; i < paths.length; i++) {
            lut.loadLut(paths[i]);
        }
        android.support.v4.util.LruCache<String, Bitmap> cache = get(null, lut.getClass(), "bitmapCache");
        assertNull(cache.get(paths[0]));
        assertEquals(4, cache.size());
        lut.loadLut(paths[0]);
        assertNotSame(first, get(lut, lut.getClass(), "lutBitmap"));

        // Without the cache the LUT is decoded straight to texture bytes.
        lut.setUseCache(false);
        lut.loadLut(paths[1]);
        assertNull(get(lut, lut.getClass(), "lutBitmap"));
        assertEquals(8, (int) get(lut, lut.getClass(), "lutWidth"));

        assertEquals(1f, lut.interpolate(0f, 0.5f, 1f, 1.5f), 1e-6f);
        assertEquals(0.75f, lut.interpolate(-0.5f, 0.5f, 1f, 1.5f), 1e-6f);
        assertEquals(1.5f, lut.interpolate(3f, 0.5f, 1f, 1.5f), 1e-6f);
    }
}
