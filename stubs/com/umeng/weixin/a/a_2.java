package com.umeng.weixin.a;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Umeng's WeChat callback activity (obfuscated com.umeng.weixin.a.a): WeChat opens it
 * with the outcome of a share. Without WeChat there is no outcome to pass on, so it just closes.
 */
public class a_2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
