package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for Umeng's WeChat callback activity: just closes. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
