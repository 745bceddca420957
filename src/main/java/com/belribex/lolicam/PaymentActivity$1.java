package com.belribex.lolicam;

import com.ali.fixHelper;

/**
 * 网络回调
 */
class PaymentActivity$1 extends com.zhy.http.okhttp.b.d_2 {
    /**
     * Network callback for one request. Both fields are final, so every callback overload sees the
     * same activity and type.
     */
    final PaymentActivity activity;
    final int type;

    static {
        // 注册本类 native 方法的实现
        fixHelper.fixfunc(new int[]{2049, 2050, 2051});
    }

    PaymentActivity$1(PaymentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public native void a(Object response, int id);

    public native void a(String response, int id);

    @Override
    public native void a(c.e call, Exception e, int id);
}
