/*
 * A payment page that also lets the loaded site pick files. a(JSONObject) stores the "url" start
 * address in c and the "return_url" prefix in h. a() installs FileChooserClient for navigation and
 * FileChooserChromeClient for choosing files and closing the window, then loads c. A file request
 * stores the WebView callback in f and launches a chooser for any content type. The static access$
 * methods expose private and inherited fields and methods to those two clients, and several of
 * them return the same field.
 */
package com.pingplusplus.android.webpage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ali.fixHelper;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.p;

import org.json.JSONObject;

public class FileChooserPage extends p {

    /**
     * Starts as true; it is changed only through access$3200 and read only through access$4300.
     */
    private boolean fileChooserEnabled = true;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{5281, 5282, 5283});
    }

    // constructor
    public FileChooserPage(Activity activity, JSONObject arguments) {
        super(activity, arguments);
    }

    /**
     * access$2400, access$3700, access$3900 and access$4100 all return the return-URL prefix h.
     */
    static String access$2400(FileChooserPage page) {
        return page.h;
    }

    private void a(ValueCallback<Uri[]> filePathCallbackLollipop) {
        // the host hands the chosen files to f
        f = filePathCallbackLollipop;
        // The chooser's result comes back under request code 1, and the chooser is shown without a
        // title.
        b.startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), null), 1);
    }

    /**
     * Called from FileChooserChromeClient.onShowFileChooser.
     */
    static void access$2500(FileChooserPage page, ValueCallback callback) {
        page.a(callback);
    }

    /**
     * Passes a result string to the inherited a(String); access$2900 does the same.
     */
    static void access$2600(FileChooserPage page, String s) {
        page.a(s);
    }

    /**
     * access$2700, access$3000 and access$3400 each set i to the given value and return it.
     */
    static boolean access$2700(FileChooserPage page, boolean value) {
        page.i = value;
        return value;
    }

    /**
     * Every accessor here that returns a PaymentActivity returns b.
     */
    static PaymentActivity access$2800(FileChooserPage page) {
        return page.b;
    }

    static void access$2900(FileChooserPage page, String s) {
        page.a(s);
    }

    static boolean access$3000(FileChooserPage page, boolean value) {
        page.i = value;
        return value;
    }

    static PaymentActivity access$3100(FileChooserPage page) {
        return page.b;
    }

    static boolean access$3200(FileChooserPage page, boolean value) {
        page.fileChooserEnabled = value;
        return value;
    }

    static PaymentActivity access$3300(FileChooserPage page) {
        return page.b;
    }

    static boolean access$3400(FileChooserPage page, boolean value) {
        page.i = value;
        return value;
    }

    static PaymentActivity access$3500(FileChooserPage page) {
        return page.b;
    }

    static PaymentActivity access$3600(FileChooserPage page) {
        return page.b;
    }

    static String access$3700(FileChooserPage page) {
        return page.h;
    }

    static boolean access$3800(FileChooserPage page) {
        return page.i;
    }

    static String access$3900(FileChooserPage page) {
        return page.h;
    }

    static PaymentActivity access$4000(FileChooserPage page) {
        return page.b;
    }

    static String access$4100(FileChooserPage page) {
        return page.h;
    }

    /**
     * d is the view that FileChooserChromeClient clicks when the page asks to close its window.
     */
    static ImageView access$4200(FileChooserPage page) {
        return page.d;
    }

    static boolean access$4300(FileChooserPage page) {
        return page.fileChooserEnabled;
    }

    static String access$4400(FileChooserPage page) {
        return page.c;
    }

    static WebViewEx access$4500(FileChooserPage page) {
        return page.a;
    }

    static PaymentActivity access$4600(FileChooserPage page) {
        return page.b;
    }

    static ProgressBar access$4700(FileChooserPage page) {
        return page.e;
    }

    static PaymentActivity access$4800(FileChooserPage page) {
        return page.b;
    }

    static PaymentActivity access$4900(FileChooserPage page) {
        return page.b;
    }

    @Override
    protected void a(JSONObject arguments) {
        c = arguments.optString("url");
        h = arguments.optString("return_url");
    }

    @Override
    protected void a() {
        a.setWebViewClient(new FileChooserClient(this, a));
        // The chrome client is what lets onShowFileChooser and onCloseWindow reach this page.
        a.setWebChromeClient(new FileChooserChromeClient(this, a));
        // Loads c, which a(JSONObject) must already have set.
        a.loadUrl(c);
    }

}
