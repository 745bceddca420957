package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pingplusplus.android.webpage.AliPayWebPage;
import com.pingplusplus.android.webpage.FileChooserPage;
import com.pingplusplus.android.webpage.JdPayWebPage;
import com.pingplusplus.android.webpage.WeChatWebPage;
import com.pingplusplus.android.webpage.WebPaymentPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ping++ SDK's payment activity: a web channel's charge opens its page; an app
 * channel answers that its app is not here. It never answers "success" by itself.
 */
public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private p page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channel = "";
        JSONObject arguments = null;
        try {
            JSONObject charge = new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE));
            channel = charge.optString("channel");
            arguments = charge.getJSONObject("credential").optJSONObject(channel);
        } catch (JSONException e) {
            // no usable charge: answered below
        }
        if (arguments == null || !arguments.has("url")) {
            a("invalid", "wx".equals(channel) ? "wx_app_not_installed" : "channel_not_available");
            return;
        }
        page = "alipay_wap".equals(channel) ? new AliPayWebPage(this, arguments)
                : "wx_wap".equals(channel) ? new WeChatWebPage(this, arguments)
                : "jdpay_wap".equals(channel) ? new JdPayWebPage(this, arguments)
                : "upacp_wap".equals(channel) ? new WebPaymentPage(this, arguments)
                : new FileChooserPage(this, arguments);
        page.a(arguments);
        page.a();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (page != null && page.f != null) {
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            page.f.onReceiveValue(uri == null ? null : new Uri[]{uri});
            page.f = null;
        }
    }

    @Override
    public void onBackPressed() {
        page.d.performClick();
    }

    /**
     * As in the Ping++ SDK, the result carries pay_result and error_msg. It has no extra_msg, so
     * reading that extra gives null here.
     */
    public void a(String result, String errorMsg) {
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result == null ? "unknown" : result)
                .putExtra("error_msg", errorMsg));
        finish();
    }
}
