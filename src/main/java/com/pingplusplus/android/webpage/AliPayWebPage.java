/*
 * Sets up a payment page inside the superclass's WebView a. a(JSONObject) reads the start URL into
 * c and the "return_url" prefix into returnUrl. a() then installs an AliPayWebClient and loads c.
 * The static access$ methods let the client read returnUrl and the superclass fields b and e, and
 * set i.
 */
package com.pingplusplus.android.webpage;

import android.app.Activity;
import android.widget.ProgressBar;

import com.ali.fixHelper;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.p;

import org.json.JSONObject;

public class AliPayWebPage extends p {

    /**
     * The prefix that AliPayWebClient compares each navigated URL against.
     */
    private String returnUrl;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{5188, 5189});
    }

    public AliPayWebPage(Activity activity, JSONObject arguments) {
        super(activity, arguments);
    }

    static PaymentActivity access$2400(AliPayWebPage page) {
        return page.b;
    }

    /**
     * Each setter returns the value it stores; access$2500 and access$2700 both set i.
     */
    static boolean access$2500(AliPayWebPage page, boolean value) {
        page.i = value;
        return value;
    }

    static PaymentActivity access$2600(AliPayWebPage page) {
        return page.b;
    }

    static boolean access$2700(AliPayWebPage page, boolean value) {
        page.i = value;
        return value;
    }

    static String access$2800(AliPayWebPage page) {
        return page.returnUrl;
    }

    static boolean access$2900(AliPayWebPage page) {
        return page.g;
    }

    static PaymentActivity access$3000(AliPayWebPage page) {
        return page.b;
    }

    static PaymentActivity access$3100(AliPayWebPage page) {
        return page.b;
    }

    static ProgressBar access$3200(AliPayWebPage page) {
        return page.e;
    }

    @Override
    protected void a(JSONObject arguments) {
        c = arguments.optString("url");
        returnUrl = arguments.optString("return_url");
    }

    @Override
    protected void a() {
        a.setWebViewClient(new AliPayWebClient(this, a));
        // Loads c, so a(JSONObject) must already have filled it.
        a.loadUrl(c);
    }
}
