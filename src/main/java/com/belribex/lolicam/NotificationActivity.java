/*
 * Opens the target of a push notification chosen by the type in its intent: a web page shown in a
 * browser fragment here, the payment screen, or otherwise the main screen, finishing at once in
 * the last two cases.
 */
package com.belribex.lolicam;

import android.content.Intent;
import android.os.Bundle;

import com.ali.fixHelper;
import com.belribex.lolicam.helper.PushHelper;

public class NotificationActivity extends BaseActivity {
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

    static void initStaticFields() {
        TYPE_KEY = "type";
        TYPE_STR_KEY = "typeStr";
    }

    @Override
    protected void initViews() {
        intent = getIntent();
        // A missing type extra reads as 0; typeStr is the page address for web-page pushes.
        type = intent.getIntExtra(TYPE_KEY, 0);
        typeStr = intent.getStringExtra(TYPE_STR_KEY);
    }

    @Override
    protected void initData() {
        if (type == PushHelper.TYPE_WEB_PAGE) {
            BrowserFragment.newInstance(typeStr).replaceIn(getSupportFragmentManager(), R.id.push_container, null);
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
        initViews();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Back first navigates within the browser's history, and the activity closes only when
        // there is no browser or nothing to go back to.
        BrowserFragment browser = (BrowserFragment) getSupportFragmentManager().findFragmentById(R.id.push_container);
        if (browser == null || !browser.goBack()) {
            super.onBackPressed();
        }
    }
}
