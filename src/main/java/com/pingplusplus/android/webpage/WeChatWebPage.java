/*
 * A payment page that reads "url" into the inherited c and "return_url" into returnUrl, then in
 * a() installs a WeChatWebClient and loads c. The static access$ methods give the client
 * returnUrl, the inherited fields b and e, and write access to i.
 */
package com.pingplusplus.android.webpage;

import android.app.Activity;
import android.widget.ProgressBar;

import com.ali.fixHelper;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.p;

import org.json.JSONObject;

public class WeChatWebPage extends p {

    /**
     * The prefix that WeChatWebClient compares each navigated URL against.
     */
    private String returnUrl;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{5395, 5396});
    }

    public WeChatWebPage(Activity activity, JSONObject arguments) {
        super(activity, arguments);
    }

    static String access$2400(WeChatWebPage page) {
        return page.returnUrl;
    }

    /**
     * access$2500 and access$2700 both set i and return the value they stored.
     */
    static boolean access$2500(WeChatWebPage page, boolean value) {
        page.i = value;
        return value;
    }

    static boolean access$2600(WeChatWebPage page) {
        return page.g;
    }

    static boolean access$2700(WeChatWebPage page, boolean value) {
        page.i = value;
        return value;
    }

    /**
     * access$2800 through access$3100 all return the same field b.
     */
    static PaymentActivity access$2800(WeChatWebPage page) {
        return page.b;
    }

    static PaymentActivity access$2900(WeChatWebPage page) {
        return page.b;
    }

    static PaymentActivity access$3000(WeChatWebPage page) {
        return page.b;
    }

    static PaymentActivity access$3100(WeChatWebPage page) {
        return page.b;
    }

    static ProgressBar access$3200(WeChatWebPage page) {
        return page.e;
    }

    @Override
    protected void a(JSONObject arguments) {
        c = arguments.optString("url");
        returnUrl = arguments.optString("return_url");
    }

    @Override
    protected void a() {
        a.setWebViewClient(new WeChatWebClient(this, a));
        // Loads c, so a(JSONObject) must have filled it first.
        a.loadUrl(c);
    }
}
