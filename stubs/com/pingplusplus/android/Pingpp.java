package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Ping++ SDK's entry point: hands the charge to the stand-in PaymentActivity.
 */
public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 241;

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class)
                .putExtra(PaymentActivity.EXTRA_CHARGE, charge), REQUEST_CODE_PAYMENT);
    }
}
