package com.umeng.weixin.a;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for Umeng's WeChat callback activity (obfuscated com.umeng.weixin.a.a): just closes. */
public class a_2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
