/*
 * Checks MainActivity's screen: a camera fragment, a photo picker fragment that starts hidden, and
 * back closing the picker before it leaves the activity. It also checks that opening the screen
 * starts the push service, which fetches messages from the vendor server, unless push is switched
 * off. countButtons counts the ImageButtons in a view tree, stopping at each one without looking
 * inside it.
 */
package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.lorravik.push.service.PushService;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static int countButtons(View view) {
        if (view instanceof ImageButton) {
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countButtons(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void mainScreenShowsTheCameraAndBackClosesThePickerThenLeaves() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment camera = activity.getFragmentManager().findFragmentById(R.id.camera_container);
        Fragment picker = activity.getFragmentManager().findFragmentById(R.id.picker_container);
        assertTrue(camera instanceof CameraFragment);
        // The camera fragment's tree must hold six image buttons.
        assertEquals(6, countButtons(camera.getView()));
        assertTrue(picker instanceof SelectPhotoFragment);
        assertTrue(picker.isHidden());

        activity.showPicker();
        // The picker shows only after the queued main looper work runs.
        ShadowLooper.idleMainLooper();
        assertFalse(picker.isHidden());
        // The panel loads its photos once it has slid in; the gallery button is off meanwhile.
        View gallery = camera.getView().findViewById(R.id.camera_gallery);
        PaymentActivityTest.waitFor(gallery::isEnabled);
        // The first back hides the picker and keeps the activity open; the second, with nothing
        // left to close, finishes it.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isHidden());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingStartsPushWhichFetchesMessagesUnlessSwitchedOff() throws Exception {
        VendorServer vendor = VendorServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(MainActivity.class).setup();
            Intent push = shadowOf(app).getNextStartedService();
            assertEquals(PushService.class.getName(), push.getComponent().getClassName());
            // Robolectric only records a startService, so the service is built from the recorded
            // intent and started by hand.
            Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);
            // The server records a getPush request once the service fetches.
            PaymentActivityTest.waitFor(() -> vendor.requests.containsKey("getPush"));

            // With push switched off and the recorded starts cleared, a fresh MainActivity must
            // start no service.
            LoliCamApplication.instance.setPushEnabled(app, false);
            shadowOf(app).clearStartedServices();
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            vendor.stop();
        }
    }
}
