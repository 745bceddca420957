package com.belribex.lolicam;

import com.ali.fixHelper;
import com.belribex.lolicam.entity.ProEdition;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;

/**
 * 网络回调
 */
class PaymentActivity$1 extends com.zhy.http.okhttp.callback.StringCallback {
    final PaymentActivity activity;
    /**
     * 0 means the response is product info from getProEdition; any other value means it is charge
     * data from getCharge.
     */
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
    public void onResponse(Object response, int id) {
        onResponse((String) response, id);
    }

    public void onResponse(String response, int id) {
        // The charge response is passed unparsed to Pingpp.createPayment to start the payment
        // flow.
        if (type != 0) {
            Pingpp.createPayment(activity, response);
            return;
        }
        ProEdition edition = new Gson().fromJson(response, ProEdition.class);
        // access$2400 stores the data even when it is null; the price is shown only for code 0
        // with data, otherwise the network error.
        if (edition.getCode() == 0 && PaymentActivity.access$2400(activity, edition.getData()) != null) {
            PaymentActivity.access$2500(activity);
        } else {
            PaymentActivity.access$2700(activity);
        }
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
        // A failed request is reported the same way as a bad reply.
        PaymentActivity.access$2700(activity);
    }
}
