package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Ping++ SDK's entry point. createPayment hands a charge to the stand-in
 * PaymentActivity, whose result comes back to the caller's onActivityResult under
 * REQUEST_CODE_PAYMENT. No money is taken here and nothing answers "paid" by itself.
 */
public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 241;
    /** Lets the payment pages log the URLs they see. */
    public static boolean DEBUG = false;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
