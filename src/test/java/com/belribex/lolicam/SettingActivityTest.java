/*
 * Tests SettingActivity's settings list, the update download it starts, and the ordering of
 * AppVersion, with a VendorServer started for each test. row() builds a new activity on every
 * call, waits until six rows have loaded, lays the list out by hand so that view holders exist,
 * and returns one row's view. Anything one call must see from an earlier call therefore has to
 * persist outside the activity.
 */
package com.belribex.lolicam;

import static com.belribex.lolicam.PaymentActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belribex.lolicam.util.AppVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private VendorServer vendor;

    @Before
    public void setUp() throws Exception {
        vendor = VendorServer.start();
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    private static View row(int position) throws InterruptedException {
        RecyclerView list = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_list);
        // Rows arrive asynchronously, so the helper waits until all six are present.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.measure(0, 0);
        // Measuring and then laying out at 480x2000 binds all six rows; without it
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSettingsAndRemembersPush() throws Exception {
        assertEquals("1.0.0", text(row(2), android.R.id.text2));
        assertEquals("More sticker packs", text(row(5), android.R.id.text1));
        // Clicking row 0 on one activity and then reading a fresh activity shows "Off", so the
        // push choice is stored across activities. The click on the new row then turns it "On".
        row(0).performClick();
        View push = row(0);
        assertEquals("Push messages", text(push, android.R.id.text1));
        assertEquals("Off", text(push, android.R.id.text2));
        push.performClick();
        assertEquals("On", text(row(0), android.R.id.text2));
    }

    @Test
    public void newerVersionIsDownloadedAsUpdateApk() throws Exception {
        // Row 2 shows version "1.0.0"; clicking it finds a newer version and enqueues exactly one
        // DownloadManager request.
        row(2).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        assertEquals(vendor.base() + "/files/update.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().toString().endsWith("/update.apk"));
    }

    @Test
    public void appVersionComparesPartByPart() {
        // Parts compare as numbers, so "1.10" is above "1.9", and a missing part counts as zero,
        // so "2.0" equals "2.0.0".
        assertTrue(new AppVersion("1.10").compareTo(new AppVersion("1.9")) > 0);
        assertEquals(0, new AppVersion("2.0").compareTo(new AppVersion("2.0.0")));
    }
}
