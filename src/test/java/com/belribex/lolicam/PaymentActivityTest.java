package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belribex.lolicam.util.PaymentVerifier;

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
    private VendorServer vendor;

    @Before
    public void setUp() throws Exception {
        vendor = VendorServer.start();
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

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
        waitFor(() -> price.getText().toString().equals("¥6.00"));
        assertEquals("原价 ¥12.00", ((TextView) activity.findViewById(R.id.payment_original_price)).getText().toString());

        activity.findViewById(R.id.payment_buy).performClick();
        activity.findViewById(R.id.payment_wechat).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals("wx", vendor.requests.get("createOrder").get("channel"));
        Intent charge = shadow.getNextStartedActivityForResult().intent;

        ShadowActivity pingpp = shadowOf(Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity.class, charge).setup().get());
        shadow.receiveResult(charge, pingpp.getResultCode(), pingpp.getResultIntent());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(PaymentActivity.isPaymentDone(shadow.getResultIntent()));
        assertFalse(PaymentVerifier.verifyPayment(activity));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPageEndsWithTheResultItsReturnUrlShows() {
        Intent intent = new Intent().putExtra(com.pingplusplus.android.PaymentActivity.EXTRA_CHARGE,
                "{channel:'alipay_wap',credential:{alipay_wap:{url:'http://pay.invalid/',return_url:'http://pay.invalid/return'}}}");
        com.pingplusplus.android.PaymentActivity host = Robolectric.buildActivity(
                com.pingplusplus.android.PaymentActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "http://pay.invalid/next"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://pay.invalid/return?result=fail"));
        assertTrue(host.isFinishing());
        assertEquals("fail", shadowOf(host).getResultIntent().getStringExtra("pay_result"));
    }
}
