/*
 * A payment page that reads its start address from "url" into orderUrl instead of the inherited c,
 * and keeps "result_url" in resultUrl. a() installs JdPayWebClient and loads orderUrl. The client
 * also compares each URL with a fixed prefix in jdPayResultUrl to set j. The access$ methods
 * expose these fields and inherited ones to the client, and two of them replace the WebView a.
 */
package com.pingplusplus.android.webpage;

import android.app.Activity;
import android.widget.ProgressBar;

import com.ali.fixHelper;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.p;

import org.json.JSONObject;

public class JdPayWebPage extends p {

    /**
     * The prefix that ends the payment; it is filled from "result_url".
     */
    private String resultUrl;
    private String orderUrl;
    /**
     * A fixed prefix; a URL that starts with it only sets j in JdPayWebClient.
     */
    private String jdPayResultUrl = "https://h5pay.jd.com/jdpay/payResult?";

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{5149, 5150});
    }

    public JdPayWebPage(Activity activity, JSONObject arguments) {
        super(activity, arguments);
    }

    /**
     * access$2400 and access$2800 both replace the inherited WebView a and return the new one.
     */
    static WebViewEx access$2400(JdPayWebPage page, WebViewEx webView) {
        page.a = webView;
        return webView;
    }

    static String access$2500(JdPayWebPage page) {
        return page.resultUrl;
    }

    static void access$2600(JdPayWebPage page, String s) {
        page.a(s);
    }

    static boolean access$2700(JdPayWebPage page, boolean value) {
        page.i = value;
        return value;
    }

    static WebViewEx access$2800(JdPayWebPage page, WebViewEx webView) {
        page.a = webView;
        return webView;
    }

    static boolean access$2900(JdPayWebPage page) {
        return page.g;
    }

    /**
     * The only setter for j; JdPayWebClient calls it when a URL matches jdPayResultUrl.
     */
    static boolean access$3000(JdPayWebPage page, boolean value) {
        page.j = value;
        return value;
    }

    static PaymentActivity access$3100(JdPayWebPage page) {
        return page.b;
    }

    static PaymentActivity access$3200(JdPayWebPage page) {
        return page.b;
    }

    static PaymentActivity access$3300(JdPayWebPage page) {
        return page.b;
    }

    static WebViewEx access$3400(JdPayWebPage page) {
        return page.a;
    }

    static String access$3500(JdPayWebPage page) {
        return page.orderUrl;
    }

    static PaymentActivity access$3600(JdPayWebPage page) {
        return page.b;
    }

    static WebViewEx access$3700(JdPayWebPage page) {
        return page.a;
    }

    static String access$3800(JdPayWebPage page) {
        return page.jdPayResultUrl;
    }

    static ProgressBar access$3900(JdPayWebPage page) {
        return page.e;
    }

    @Override
    protected void a(JSONObject arguments) {
        orderUrl = arguments.optString("url");
        resultUrl = arguments.optString("result_url");
    }

    @Override
    protected void a() {
        a.setWebViewClient(new JdPayWebClient(this, a));
        // Loads orderUrl, which stays null until a(JSONObject) has run.
        a.loadUrl(orderUrl);
    }
}
