package com.belribex.lolicam;

import android.view.View;
import android.widget.Toast;

import com.ali.fixHelper;
import com.belribex.lolicam.entity.ProEdition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 网络回调
 */
class PaymentActivity$2 extends com.zhy.http.okhttp.callback.StringCallback {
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
    public void onResponse(Object response, int id) {
        onResponse((String) response, id);
    }

    /**
     * A nonzero "code" is handled like a network failure by calling onError with nulls, which only
     * shows a toast. On success the server's channel and new orderId, plus the name and price from
     * the product info loaded earlier, go to requestCharge.
     */
    public void onResponse(String response, int id) {
        JsonObject order = new Gson().fromJson(response, JsonObject.class);
        if (order.get("code").getAsInt() != 0) {
            onError(null, null, id);
            return;
        }
        JsonObject data = order.getAsJsonObject("data");
        // createOrder is reached only through buttons that showPaymentList finds after checking
        // proEditionData, so the product info is set here.
        ProEdition.ProEditionData edition = PaymentActivity.access$2600(activity);
        activity.requestCharge(data.get("channel").getAsString(), data.get("orderId").getAsString(), edition.getProductName(), edition.getPrice());
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
        Toast.makeText(activity, R.string.payment_network_error, Toast.LENGTH_SHORT).show();
    }
}
