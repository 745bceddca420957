package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.helper.PushHelper;
import com.lorravik.push.service.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private VendorServer vendor;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void setUp() throws Exception {
        vendor = VendorServer.start();
        ApiHelper.init();
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    private Intent opened(int id) {
        Notification notification = notifications.getNotification(id);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void postsEachMessageOnceAndOpensWhatItNames() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SettingActivityTest.waitFor(() -> notifications.size() == 2);
        assertTrue(vendor.requests.containsKey("getPush"));

        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, opened(1)).setup().get();
        BrowserFragment browser = (BrowserFragment) page.getFragmentManager().findFragmentById(R.id.push_container);
        assertEquals(vendor.base() + "/app/stickers.html", shadowOf(browser.a()).getLastLoadedUrl());

        NotificationActivity pro = Robolectric.buildActivity(NotificationActivity.class, opened(2)).setup().get();
        assertEquals(PaymentActivity.class.getName(),
                shadowOf(pro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pro.isFinishing());

        // A second round posts nothing new; after clear the messages come again.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        vendor.requests.clear();
        Robolectric.buildService(PushService.class).create().startCommand(0, 2);
        SettingActivityTest.waitFor(() -> vendor.requests.containsKey("getPush"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, notifications.size());
        new PushHelper(app).clear();
        Robolectric.buildService(PushService.class).create().startCommand(0, 3);
        SettingActivityTest.waitFor(() -> notifications.size() == 2);
    }

    @Test
    public void disabledPushStopsTheService() {
        new PushHelper(app).disable();
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        PushService service = Robolectric.buildService(PushService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
