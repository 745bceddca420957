package com.belribex.lolicam.util;

import static com.belribex.lolicam.PaymentActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belribex.lolicam.c.ApiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentVerifierTest {
    private boolean finished;

    @Test
    public void signedConfirmationCountsForThisDeviceOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VendorServer vendor = VendorServer.start();
        // Echoing the sent uid back makes the answer match whatever uid the app used.
        vendor.handlers.put("getPayVerification",
                (server, form) -> "{\"code\":0,\"data\":{\"paid\":true,\"uid\":\"" + form.get("uid") + "\"}}");
        PaymentVerifier.verifyPaymentAsync(context, () -> finished = true);
        waitFor(() -> finished);
        vendor.stop();
        Map<String, String> form = vendor.requests.get("getPayVerification");
        String signed = ApiHelper.APP_ID + form.get("uid") + form.get("ts") + ApiHelper.APP_KEY;
        // This is the hex MD5 of APP_ID, uid, ts and APP_KEY joined. %032x keeps leading zeros, so
        // a digest starting with byte 0x0a prints as 0a, not a.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
        assertEquals(md5, form.get("sign"));
        assertTrue(PaymentVerifier.verifyPayment(context));

        DeviceInfoUtil.putStoredValue(context, context.getPackageName(), "uid", "another-device", true);
        assertFalse(PaymentVerifier.verifyPayment(context));
        assertNull(PaymentVerifier.getStoredUid(context));
    }
}
