package com.belribex.hazer.wxapi;

import com.umeng.weixin.a.a_2;

/**
 * Declares no members of its own, so all behaviour comes from its superclass.
 */
public class WXEntryActivity extends a_2 {
}
