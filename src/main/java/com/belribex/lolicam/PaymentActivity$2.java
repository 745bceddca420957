package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;

/**
 * 网络回调
 */
class PaymentActivity$2 extends com.zhy.http.okhttp.b.d_2 {
    /**
     * Network callback holding the view it was created for. Both fields are final, so every
     * overload sees the same activity and view.
     */
    final PaymentActivity activity;
    final View view;

    static {
        // 注册本类 native 方法的实现
        fixHelper.fixfunc(new int[]{2281, 2282, 2283});
    }

    PaymentActivity$2(PaymentActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public native void a(Object response, int id);

    public native void a(String response, int id);

    @Override
    public native void a(c.e call, Exception e, int id);
}
