/*
 * Robolectric tests of the LUT filter and its render thread. They read private fields through
 * reflection and sync with the render thread by queueing a task and waiting on a latch. The first
 * test drives a LutImageFilter from creation to release. The second drives PreviewRenderer2 alone
 * to check event order, event removal and the thread's end. The third calls a LutRenderer directly
 * to check its bitmap cache and interpolate.
 */
package com.belribex.lolicam.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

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
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LutImageFilterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Bitmap source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

    /**
     * Reads the field as declared on class c, so c must be the class that declares it, not merely
     * the object's own class. A null o reads a static field. The unchecked cast takes the caller's
     * target type, so a wrong type fails with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T> T get(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /**
     * Waits up to five seconds for task to run on the renderer's event thread. If task throws, the
     * latch is never counted down, so a failed assertion inside task shows up here as a failed
     * await.
     */
    private static void runQueued(PreviewRenderer2 r, Runnable task) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        r.queueEvent(() -> {
            task.run();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void filterQueuesItsWorkOnTheRenderThreadUntilReleased() throws Exception {
        LutImageFilter filter = new LutImageFilter(app, source, true);
        PreviewRenderer2 renderer = get(filter, LutImageFilter.class, "renderer");
        Thread thread = get(renderer, PreviewRenderer2.class, "renderThread");
        assertEquals(PreviewRenderer2.RENDERMODE_WHEN_DIRTY, renderer.getRenderMode());
        // Without a LUT these are only stored: nothing is drawn.
        filter.setMode(2);
        filter.setIntensity(0.5f);
        // Besides checking the thread, this waits until the queue reaches this task. So any work
        // that setMode and setIntensity queued before it has run by the time the fields are read
        // below.
        runQueued(renderer, () -> assertSame(thread, Thread.currentThread()));
        Object lut = get(filter, LutImageFilter.class, "lutRenderer");
        assertEquals(2, (int) get(lut, lut.getClass(), "mode"));
        assertEquals(0.5f, (float) get(lut, lut.getClass(), "intensity"), 0f);
        assertTrue(thread.isAlive());

        filter.release();
        // join gives up after five seconds even if the thread still runs, so the isAlive check
        // that follows is what fails then.
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertFalse(filter.isReady());
        // Once released, the filter returns the source bitmap itself from applyFilter, here with a
        // null argument.
        assertSame(source, filter.applyFilter(null));
    }

    @Test
    public void eventsRunInOrderWhilePausedAndAFailedGlSetUpEndsTheThread() throws Exception {
        PreviewRenderer2 r = new PreviewRenderer2();
        r.setFixedSize(8, 8);
        r.setRenderer(new LutImageFilter.LutRenderer(app, source, true));
        Thread thread = get(r, PreviewRenderer2.class, "renderThread");
        // The thread is paused with a render requested, yet it still runs events, as the two
        // runQueued calls show.
        r.onPause();
        r.requestRender();
        List<String> calls = new ArrayList<>();
        Runnable removed = () -> calls.add("removed");
        // Both events are queued from inside a running event. removed is taken off the queue
        // before this event ends, so it never runs, while a runs next.
        runQueued(r, () -> {
            r.queueEvent(() -> calls.add("a"));
            r.queueEvent(removed);
            r.removeQueuedEvent(removed);
        });
        // b is queued after a, so the list a, b shows that events run in order and that the
        // removed task was dropped.
        runQueued(r, () -> calls.add("b"));
        assertEquals(Arrays.asList("a", "b"), calls);
        assertTrue(thread.isAlive());

        // Resuming asks for a frame: without EGL the thread ends and onResume returns.
        r.onResume();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertFalse(r.isSurfaceReady());
    }

    @Test
    public void lutCacheKeepsTheLastFourAndInterpolateClamps() throws Exception {
        LutImageFilter.LutRenderer lut = new LutImageFilter.LutRenderer(app, source, true);
        String[] paths = new String[5];
        // Writes five PNG copies of the 8 by 8 source under distinct names and loads each, one
        // more than the cache keeps.
        for (int i = 0; i < paths.length; i++) {
            File file = new File(app.getCacheDir(), "lut" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                source.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = file.getPath();
            lut.loadLut(paths[i]);
        }
        // bitmapCache is static, hence the null target. After five loads, a size of 4 and a miss
        // on the first path show the oldest LUT was evicted.
        LruCache<String, Bitmap> cache = get(null, lut.getClass(), "bitmapCache");
        assertNull(cache.get(paths[0]));
        assertEquals(4, cache.size());
        Bitmap last = get(lut, lut.getClass(), "lutBitmap");
        lut.loadLut(paths[4]);
        assertSame(last, get(lut, lut.getClass(), "lutBitmap"));

        // Without the cache: decoded straight to texture bytes.
        lut.setUseCache(false);
        // paths[1] is still cached, yet with the cache off no bitmap is kept. lutWidth is 8
        // because the PNG is 8 pixels wide.
        lut.loadLut(paths[1]);
        assertNull(get(lut, lut.getClass(), "lutBitmap"));
        assertEquals(8, (int) get(lut, lut.getClass(), "lutWidth"));

        assertEquals(0.75f, lut.interpolate(-0.5f, 0.5f, 1f, 1.5f), 1e-6f);
        assertEquals(1.5f, lut.interpolate(3f, 0.5f, 1f, 1.5f), 1e-6f);
    }
}
