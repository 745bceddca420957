/*
 * Checks what the application sets up when Robolectric creates it, what an
 * ActivityLifecycleTracker subclass reports as one activity moves through its lifecycle, and that
 * a slow main-looper message produces a log file. The first test reads static state from
 * LoliCamApplication and BlockCanary's context. The second registers its tracker on the running
 * application and drives one activity through two stop cycles. The third feeds the main looper's
 * printer the start and end lines of a dispatch, with emulated and real time passing between them.
 */
package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.util.Printer;

import com.belribex.lolicam.entity.DeviceInfo;
import com.belribex.lolicam.util.BlockMonitor;
import com.belribex.lolicam.util.StorageUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.moduth.blockcanary.BlockCanaryContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoliCamApplicationTest {

    @Test
    public void startSetsUpTheApp() {
        LoliCamApplication app = LoliCamApplication.instance;
        assertNotNull(app);
        assertNotNull(app.executor);
        DeviceInfo info = LoliCamApplication.getDeviceInfo();
        assertEquals("1.0.0", LoliCamApplication.getAppVersion());
        // The expected string is the system display's width and height joined by x.
        assertEquals(Resources.getSystem().getDisplayMetrics().widthPixels + "x"
                + Resources.getSystem().getDisplayMetrics().heightPixels, LoliCamApplication.getScreenSize());
        assertFalse(info.getUuid().isEmpty());
        // The test APK carries no packer info, so the default channel applies.
        assertEquals("hithway", info.getAppChannel());
        assertFalse(LoliCamApplication.isStarter());
        assertTrue(Fresco.hasBeenInitialized());
        BlockCanaryContext config = BlockCanaryContext.get();
        assertTrue(config instanceof BlockMonitor.BlockMonitorConfig);
        // The qualifier joins the app version and the channel with an underscore.
        assertEquals("1.0.0_hithway", config.provideQualifier());
        assertEquals(info.getUuid(), config.provideUid());
        assertTrue(config.concernPackages().contains("com.belribex"));
    }

    @Test
    public void trackerReportsAppEvents() {
        final List<String> events = new ArrayList<>();
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker() {
            @Override
            public void onAppEnter(Activity activity) {
                events.add("enter");
            }

            @Override
            public void onAppResume(Activity activity, boolean state) {
                events.add("resume " + state);
            }

            @Override
            public void onAppPause(Activity activity, boolean state) {
                events.add("pause " + state);
            }

            @Override
            public void onHomePressed() {
                events.add("home");
            }

            @Override
            public void onAppExit(Activity activity) {
                events.add("exit");
            }
        };
        // Registered after the application has started, so only the activity built below drives
        // it.
        LoliCamApplication.instance.registerActivityLifecycleCallbacks(tracker);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop();
        controller.restart().stop().destroy();
        // Only the first resume reports true, each stop reports home, and destroying the activity
        // reports exit.
        assertEquals("[enter, resume true, pause false, home, resume false, pause false, home, exit]", events.toString());
    }

    @Test
    public void aMainThreadStallIsLoggedInTheAppsFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as a new process would have it: each test has its own storage folder
        StorageUtils.baseDir = Environment.getExternalStorageDirectory().getPath() + "/LoliCam";
        // what the main looper tells its printer around a message that takes too long; the stack
        // sampler's timer runs on the emulated clock
        Printer printer = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        // Looper prints a line beginning >>>>> before each message and <<<<< after it, and the
        // monitor reacts to that pair.
        printer.println(">>>>> Dispatching");
        // Both the emulated clock and real time move past one second, so the dispatch counts as a
        // stall.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        Thread.sleep(1100);
        printer.println("<<<<< Finished");
        File dir = new File(StorageUtils.baseDir + "/blockcanary/");
        // The log is written off the main thread, so the test waits until the folder holds exactly
        // one entry.
        PaymentActivityTest.waitFor(() -> dir.list() != null && dir.list().length == 1);
        assertTrue(dir.list()[0].matches("looper-.*\\.log"));
    }
}
