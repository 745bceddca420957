/*
 * A payment page that reads its start address from "url" into c and its finishing prefix from
 * "callback_url" into callbackUrl; a() then installs WebPaymentClient and loads c. The client
 * intercepts any URL beginning with callbackUrl, sets i and passes the result query parameter to
 * the inherited a(String). firstLoad starts as true and has one setter accessor and one getter
 * accessor. The remaining access$ methods expose inherited fields, and the ones that return b are
 * all alike.
 */
package com.pingplusplus.android.webpage;

import android.app.Activity;
import android.widget.ProgressBar;

import com.ali.fixHelper;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.p;

import org.json.JSONObject;

public class WebPaymentPage extends p {

    /**
     * Stays true until access$2800 sets it otherwise; it is read through access$3500.
     */
    private boolean firstLoad = true;
    private String callbackUrl;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{4945, 4946});
    }

    public WebPaymentPage(Activity activity, JSONObject arguments) {
        super(activity, arguments);
    }

    /**
     * WebPaymentClient reads this for each navigated URL.
     */
    static String access$2400(WebPaymentPage page) {
        return page.callbackUrl;
    }

    static void access$2500(WebPaymentPage page, String s) {
        page.a(s);
    }

    /**
     * access$2600 and access$3000 each set i to the given value and return it.
     */
    static boolean access$2600(WebPaymentPage page, boolean value) {
        page.i = value;
        return value;
    }

    static boolean access$2700(WebPaymentPage page) {
        return page.g;
    }

    static boolean access$2800(WebPaymentPage page, boolean value) {
        page.firstLoad = value;
        return value;
    }

    static PaymentActivity access$2900(WebPaymentPage page) {
        return page.b;
    }

    static boolean access$3000(WebPaymentPage page, boolean value) {
        page.i = value;
        return value;
    }

    static PaymentActivity access$3100(WebPaymentPage page) {
        return page.b;
    }

    static PaymentActivity access$3200(WebPaymentPage page) {
        return page.b;
    }

    static PaymentActivity access$3300(WebPaymentPage page) {
        return page.b;
    }

    static PaymentActivity access$3400(WebPaymentPage page) {
        return page.b;
    }

    static boolean access$3500(WebPaymentPage page) {
        return page.firstLoad;
    }

    static String access$3600(WebPaymentPage page) {
        return page.c;
    }

    static WebViewEx access$3700(WebPaymentPage page) {
        return page.a;
    }

    static PaymentActivity access$3800(WebPaymentPage page) {
        return page.b;
    }

    static PaymentActivity access$3900(WebPaymentPage page) {
        return page.b;
    }

    static ProgressBar access$4000(WebPaymentPage page) {
        return page.e;
    }

    static PaymentActivity access$4100(WebPaymentPage page) {
        return page.b;
    }

    @Override
    protected void a(JSONObject arguments) {
        c = arguments.optString("url");
        callbackUrl = arguments.optString("callback_url");
    }

    @Override
    protected void a() {
        a.setWebViewClient(new WebPaymentClient(this, a));
        // Loads c, so a(JSONObject) must already have filled it.
        a.loadUrl(c);
    }
}
