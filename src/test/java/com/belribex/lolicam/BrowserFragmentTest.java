package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.belribex.lolicam.helper.PushHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {
    private NotificationActivity activity;
    private BrowserFragment browser;
    private WebView web;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra(NotificationActivity.TYPE_KEY, PushHelper.TYPE_WEB_PAGE)
                .putExtra(NotificationActivity.TYPE_STR_KEY, "http://127.0.0.1:9/page.html");
        activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        browser = (BrowserFragment) activity.getFragmentManager().findFragmentById(R.id.push_container);
        web = browser.a();
    }

    @Test
    public void pageEventsReachTheListener() {
        browser.a(new BrowserFragment.PageListener() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                events.add("start " + url);
            }

            public void onPageFinished(WebView view, String url) {
                events.add("finish " + url);
            }

            public void onProgressChanged(WebView view, int progress) {
                events.add("progress " + progress);
            }

            public void onReceivedTitle(WebView view, String title) {
                events.add("title " + title);
            }
        });
        shadowOf(web).getWebViewClient().onPageStarted(web, "u", null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "T");
        shadowOf(web).getWebViewClient().onPageFinished(web, "u");
        assertEquals("[start u, progress 50, title T, finish u]", events.toString());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void chooserResultReachesThePageAndCancelGivesNull() {
        final List<Object> got = new ArrayList<>();
        Uri file = Uri.parse("content://files/1");
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got.add(v == null ? null : v[0]), null);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got.add(v), null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, got.size());
        assertEquals(file, got.get(0));
        assertNull(got.get(1));
    }

    @Test
    public void onlyLinksAnInstalledAppHandlesLeaveThePage() {
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:123"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/"));
        assertFalse(browser.a("mailto:a@b.c", (List<String>) null));
        assertTrue(browser.a("tel:123", (List<String>) null));
        assertEquals(dial.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void sslErrorIsAnsweredOnce() {
        final List<String> answers = new ArrayList<>();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            public void proceed() {
                answers.add("proceed");
            }

            public void cancel() {
                answers.add("cancel");
            }
        }, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("[cancel]", answers.toString());
    }
}
