package com.belribex.lolicam;

import android.content.Intent;
import android.os.Bundle;

import com.ali.fixHelper;
import com.belribex.lolicam.helper.PushHelper;

public class NotificationActivity extends BaseActivity {
    /**
     * Extra names for the notification type. They are not final, so reading them from another
     * class first runs this class's static block.
     */
    public static String TYPE_KEY;
    public static String TYPE_STR_KEY;

    private Intent intent;
    private int type;

    private String typeStr;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{104, 105, 106});
        initStaticFields();
    }

    /**
     * Runs during class initialization, after native registration. Senders must use these same
     * extra names.
     */
    static void initStaticFields() {
        TYPE_KEY = "type";
        TYPE_STR_KEY = "typeStr";
    }

    /**
     * Reads the message's type and its text (for a web page, the URL) from the intent.
     */
    @Override
    protected void l() {
        intent = getIntent();
        type = intent.getIntExtra(TYPE_KEY, 0);
        typeStr = intent.getStringExtra(TYPE_STR_KEY);
    }

    /**
     * A web page opens in BrowserFragment here, the pro offer opens payment, anything else the main
     * screen.
     */
    @Override
    protected void m() {
        if (type == PushHelper.TYPE_WEB_PAGE && typeStr != null && typeStr.length() > 0) {
            if (getSupportFragmentManager().findFragmentById(R.id.push_container) == null) {
                BrowserFragment.newInstance(typeStr).a(getSupportFragmentManager(), R.id.push_container, "browser");
            }
            return;
        }
        if (type == PushHelper.TYPE_PRO) {
            PaymentActivity.startPayment(this);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity);
        l();
        m();
    }

    /**
     * Back goes back in the page's history first.
     */
    @Override
    public void onBackPressed() {
        BrowserFragment browser = (BrowserFragment) getSupportFragmentManager().findFragmentById(R.id.push_container);
        if (browser == null || !browser.b()) {
            super.onBackPressed();
        }
    }
}
