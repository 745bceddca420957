/*
 * Tests the push service, NotificationActivity and the BrowserFragment it hosts, against a
 * VendorServer started for each test. The test class itself implements
 * BrowserFragment.PageListener and appends each callback to events, so a test can register itself
 * and then compare the event list as a string. Posted notifications are read from Robolectric's
 * shadow NotificationManager. Each notification's content intent is replayed into a new
 * NotificationActivity to see what that notification opens. page() opens the web-page type, and
 * its fragment's web view clients are then invoked directly.
 */
package com.belribex.lolicam;

import static com.belribex.lolicam.PaymentActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.belribex.lolicam.helper.PushHelper;
import com.lorravik.push.service.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import vendorserver.VendorServer;

/**
 * Push messages, the notification screen and the web page it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest implements BrowserFragment.PageListener {
    private VendorServer vendor;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's notification manager; notifications that the service posts
     * during a test collect here.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * Filled both by the listener callbacks and by the file-chooser callbacks in the tests;
     * assertions compare its toString form.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        vendor = VendorServer.start();
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    private static NotificationActivity open(Intent intent) {
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    private static BrowserFragment browser(Activity activity) {
        // Looks the fragment up by container id; the result is null if nothing was added there.
        return (BrowserFragment) activity.getFragmentManager().findFragmentById(R.id.push_container);
    }

    private Intent opened(int id) {
        // Takes the intent saved in notification id's PendingIntent, so opening it reproduces a
        // tap on that notification.
        return shadowOf(notifications.getNotification(id).contentIntent).getSavedIntent();
    }

    private static BrowserFragment page() {
        // The URL travels as the type string; the tests call the web view clients directly rather
        // than waiting for a real page load.
        return browser(open(new Intent().putExtra(NotificationActivity.TYPE_KEY, PushHelper.TYPE_WEB_PAGE)
                .putExtra(NotificationActivity.TYPE_STR_KEY, "http://127.0.0.1:9/")));
    }

    @Test
    public void postsEachMessageWhichOpensWhatItNames() throws Exception {
        // Starts the service with flags 0 and start id 1; it fetches messages from the vendor
        // server and must post exactly two notifications, ids 1 and 2.
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        waitFor(() -> notifications.size() == 2);
        assertEquals(vendor.base() + "/app/stickers.html", shadowOf(browser(open(opened(1))).getWebView()).getLastLoadedUrl());
        // Notification 2 leads NotificationActivity to start the app's PaymentActivity.
        assertEquals(PaymentActivity.class.getName(),
                shadowOf(open(opened(2))).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disabledPushStopsTheService() {
        // Disabling push stops the running service, and a service started afterwards stops itself.
        new PushHelper(app).disable();
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(Robolectric.buildService(PushService.class).create().startCommand(0, 1).get())
                .isStoppedBySelf());
    }

    @Test
    public void pageEventsReachTheListener() {
        BrowserFragment browser = page();
        browser.setPageListener(this);
        WebView web = browser.getWebView();
        shadowOf(web).getWebViewClient().onPageStarted(web, "u", null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "T");
        shadowOf(web).getWebViewClient().onPageFinished(web, "u");
        // Each client callback produces exactly one listener call, in order; the progress value is
        // stored as an Integer.
        assertEquals("[start, 50, T, finish]", events.toString());
    }

    @Test
    public void chooserResultReachesThePageAndCancelGivesNull() {
        BrowserFragment browser = page();
        WebView web = browser.getWebView();
        ShadowActivity shadow = shadowOf(browser.getActivity());
        Uri file = Uri.parse("content://files/1");
        // An OK result with data reaches the callback as a one-element Uri array. The cancelled
        // chooser below passes null, so events records null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> events.add(v[0]), null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(file));
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> events.add(v), null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("[" + file + ", null]", events.toString());
    }

    @Test
    public void onlyLinksAnInstalledAppHandlesLeaveThePage() {
        BrowserFragment browser = page();
        WebView web = browser.getWebView();
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        // Only tel:1 has a resolving activity. The https and mailto links stay in the web view,
        // and only tel:1 is handed to the dialer.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:1")), dialer);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:a@b.c"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:1"));
        assertEquals("tel:1", shadowOf(browser.getActivity()).getNextStartedActivity().getDataString());
    }

    /**
     * Returns false for every URL; these tests only record page events through the listener.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        events.add("start");
    }

    public void onPageFinished(WebView view, String url) {
        events.add("finish");
    }

    public void onProgressChanged(WebView view, int progress) {
        events.add(progress);
    }

    public void onReceivedTitle(WebView view, String title) {
        events.add(title);
    }
}
