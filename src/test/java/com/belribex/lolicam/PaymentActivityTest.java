/*
 * Drives the app's PaymentActivity and the Ping++ library's own PaymentActivity under Robolectric,
 * with a VendorServer started before each test and stopped after it to answer the app and record
 * its requests. One test buys through the "wx" channel, hands the library activity's result back
 * to the app activity, and checks that the purchase stays unpaid and that back press finishes the
 * activity only after time passes. Another builds library activities for web channels and checks
 * which URLs their web view client takes over. The last feeds such results to the app activity and
 * waits for each verification request. waitFor, which the other test classes reuse, polls a
 * condition while running the main looper.
 */
package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belribex.lolicam.util.PaymentVerifier;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    /**
     * Fresh for each test; tests read vendor.requests by request name, such as "createOrder", to
     * see the parameters the app sent.
     */
    private VendorServer vendor;

    @Before
    public void setUp() throws Exception {
        vendor = VendorServer.start();
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and then running every due main-looper task, so
     * background work gets about five seconds to post its results. It stops as soon as done holds,
     * and the final assert fails the test if done never held. It must be called on the thread that
     * owns the main looper.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void weChatPurchaseReturnsUnpaidAndBackSlidesOut() throws Exception {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        TextView price = activity.findViewById(R.id.payment_price);
        // The price arrives asynchronously from the vendor server, so the test waits for the text
        // before asserting on it.
        waitFor(() -> price.getText().toString().equals("¥6.00"));
        assertEquals("原价 ¥12.00", ((TextView) activity.findViewById(R.id.payment_original_price)).getText().toString());

        activity.findViewById(R.id.payment_buy).performClick();
        activity.findViewById(R.id.payment_wechat).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Payment is started with startActivityForResult, so a started intent here means the order
        // request has already completed.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals("wx", vendor.requests.get("createOrder").get("channel"));
        Intent charge = shadow.getNextStartedActivityForResult().intent;

        // The captured intent builds the library's real activity, and that activity's result code
        // and intent are delivered back as if it had returned. The "wx" app is not installed here,
        // so the expected outcome is a toast and no payment.
        ShadowActivity pingpp = shadowOf(Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity.class, charge).setup().get());
        shadow.receiveResult(charge, pingpp.getResultCode(), pingpp.getResultIntent());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(PaymentActivity.isPaymentDone(shadow.getResultIntent()));
        assertFalse(PaymentVerifier.verifyPayment(activity));

        // Back does not finish the activity at once; it is finishing only after the main looper
        // has advanced one second.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    /** Ping++'s activity on a web channel's page whose end URL, under endKey, is http://pay.invalid/return. */
    private static com.pingplusplus.android.PaymentActivity webPage(String channel, String endKey) {
        Intent intent = new Intent().putExtra(com.pingplusplus.android.PaymentActivity.EXTRA_CHARGE, "{channel:'"
                + channel + "',credential:{" + channel + ":{url:'http://pay.invalid/'," + endKey + ":'http://pay.invalid/return'}}}");
        return Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity.class, intent).setup().get();
    }

    /** Whether the page's client takes the URL over from its web view. */
    private static boolean load(com.pingplusplus.android.PaymentActivity host, String url) {
        // Finds the web view by its place in the layout: the third child of the content frame's
        // first child. Any change to the library activity's layout breaks these casts.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        WebViewClient client = shadowOf(web).getWebViewClient();
        return client.shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void eachWebPageEndsWithTheResultItsEndUrlShows() {
        // Each pair is a channel and the credential key that carries its end URL, because that key
        // differs from one channel to another.
        String[][] pages = {{"alipay_wap", "return_url"}, {"wx_wap", "return_url"}, {"upacp_wap", "callback_url"},
                {"jdpay_wap", "result_url"}, {"cmb_wallet", "return_url"}};
        for (String[] page : pages) {
            com.pingplusplus.android.PaymentActivity host = webPage(page[0], page[1]);
            // A URL other than the end URL stays in the web view and leaves the activity open. The
            // end URL with a query is taken over, finishes the activity, and its result parameter
            // becomes the pay_result extra.
            assertFalse(page[0], load(host, "http://pay.invalid/next"));
            assertFalse(host.isFinishing());
            assertTrue(page[0], load(host, "http://pay.invalid/return?result=success"));
            assertTrue(host.isFinishing());
            assertEquals(page[0], "success", shadowOf(host).getResultIntent().getStringExtra("pay_result"));
        }
        // A "fail" result on the end URL is passed through in the same way as "success".
        com.pingplusplus.android.PaymentActivity host = webPage("alipay_wap", "return_url");
        assertTrue(load(host, "http://pay.invalid/return?result=fail"));
        assertEquals("fail", shadowOf(host).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void everyHandledResultIsVerifiedAndLeavesTheEditionUnpaid() throws Exception {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        com.pingplusplus.android.PaymentActivity success = webPage("wx_wap", "return_url");
        load(success, "http://pay.invalid/return?result=success");
        // JD Pay's result page opened, then closed
        com.pingplusplus.android.PaymentActivity unknown = webPage("jdpay_wap", "result_url");
        // Loading this URL sets no result; only the back press below produces "unknown".
        load(unknown, "https://h5pay.jd.com/jdpay/payResult?order=1");
        unknown.onBackPressed();
        assertEquals("unknown", shadowOf(unknown).getResultIntent().getStringExtra("pay_result"));

        for (com.pingplusplus.android.PaymentActivity host : new com.pingplusplus.android.PaymentActivity[]{success, unknown}) {
            // Clearing the map ensures that the wait below sees a getPayVerification request made
            // for this result only.
            vendor.requests.clear();
            activity.onActivityResult(Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, shadowOf(host).getResultIntent());
            waitFor(() -> shadowOf(activity).getResultIntent() != null && vendor.requests.containsKey("getPayVerification"));
            assertFalse(PaymentActivity.isPaymentDone(shadowOf(activity).getResultIntent()));
            // Resetting the result to canceled with null data makes the next iteration's wait
            // depend on a new result intent, not on this one.
            activity.setResult(Activity.RESULT_CANCELED, null);
        }
        // Neither a "success" result from a web page nor an "unknown" one leaves the edition paid.
        assertFalse(PaymentVerifier.verifyPayment(activity));
    }
}
