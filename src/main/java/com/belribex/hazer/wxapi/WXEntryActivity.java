/*
 * Inherits all its behaviour from WXCallbackActivity and adds nothing of its own.
 */
package com.belribex.hazer.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
