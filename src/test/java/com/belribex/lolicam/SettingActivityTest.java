package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.helper.PushHelper;
import com.belribex.lolicam.util.AppVersion;
import com.lorravik.push.service.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private VendorServer vendor;

    @Before
    public void setUp() throws Exception {
        vendor = VendorServer.start();
        ApiHelper.init();
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView open() throws InterruptedException {
        final RecyclerView list = Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.setting_list);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static TextView text(RecyclerView list, int row, int id) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void listsTheSettingsAndRemembersPush() throws Exception {
        RecyclerView list = open();
        assertEquals("Push messages", text(list, 0, R.id.setting_item_title).getText().toString());
        assertEquals("1.0.0", text(list, 2, R.id.setting_item_value).getText().toString());
        assertEquals("More sticker packs", text(list, 5, R.id.setting_item_title).getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Off", text(open(), 0, R.id.setting_item_value).getText().toString());
        open().findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(PushHelper.isEnabled(app));
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsDownloadedAsUpdateApk() throws Exception {
        open().findViewHolderForAdapterPosition(2).itemView.performClick();
        final ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(vendor.base() + "/files/update.apk", request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("/update.apk"));
        assertTrue(vendor.requests.containsKey("getVersion"));
    }

    @Test
    public void appVersionComparesPartByPart() {
        assertTrue(new AppVersion("1.10").compareTo(new AppVersion("1.9")) > 0);
        assertEquals(0, new AppVersion("2.0").compareTo(new AppVersion("2.0.0")));
        assertEquals(0, new AppVersion("3-beta").compareTo(new AppVersion(3, 0)));
    }
}
