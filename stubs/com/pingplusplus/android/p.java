package com.pingplusplus.android;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.json.JSONObject;

/**
 * Stand-in for the Ping++ SDK's base of a web channel's payment page: close button d, progress
 * bar e and web view a, shown in the host b.
 */
public abstract class p {
    protected WebViewEx a;
    protected PaymentActivity b;
    protected String c;
    protected ImageView d;
    protected ProgressBar e;
    protected ValueCallback<Uri[]> f;
    protected boolean g;
    protected String h;
    /** the payment has ended */
    protected boolean i;
    /** JD Pay's result page is open: closing is no longer "cancel" */
    protected boolean j;

    public p(Activity activity, JSONObject arguments) {
        b = (PaymentActivity) activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        d = new ImageView(activity);
        d.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        d.setOnClickListener(v -> {
            if (!i) {
                i = true;
                a(j ? "unknown" : "cancel");
            }
        });
        e = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        a = new WebViewEx(activity);
        layout.addView(d);
        layout.addView(e);
        layout.addView(a, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(layout);
    }

    protected abstract void a(JSONObject arguments);

    protected abstract void a();

    protected void a(String result) {
        b.a(result, null);
    }
}
