/*
 * Runs the pro-edition purchase sheet: it slides in, fetches product info to show the price, and
 * once the payment list is shown and a method tapped, it creates an order, fetches a charge and
 * hands it to Pingpp. Server calls go through post with a StringCallback each, $1 for product info
 * and charge and $2 for the order. The payment result comes back in onActivityResult, where the
 * server verifies this device before the result is handed to the caller. Closing plays the
 * slide-out, and finish runs only when that animation ends.
 */
package com.belribex.lolicam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.fixHelper;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.util.PaymentVerifier;
import com.pingplusplus.android.Pingpp;
import com.belribex.lolicam.entity.ProEdition;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买支付界面
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

    private static final int PAY_TYPE_ALIPAY = 1;
    private static final int PAY_TYPE_WECHAT = 2;
    private static final int PAY_TYPE_UNION = 3;

    /**
     * Last channel and order id, set by choosePayType and again from the server reply in
     * requestCharge.
     */
    private String channel;
    private String orderId;
    /**
     * Product info from getProEdition; null until it loads, which gates showPaymentList and
     * decides how showNetworkError reports.
     */
    private ProEdition.ProEditionData proEditionData;

    private View wechatButton;
    private View alipayButton;
    private TextView priceText;
    private TextView originalPriceText;

    static {
        // 注册本类 native 方法的实现
        fixHelper.fixfunc(new int[]{3245, 3246, 3247, 3248, 3249, 3250, 3251, 3252, 3253, 3254, 3255, 3256, 3257, 3258,
                3259, 3260, 3261});
    }

    static ProEdition.ProEditionData access$2400(PaymentActivity activity, ProEdition.ProEditionData data) {
        activity.proEditionData = data;
        return data;
    }

    static void access$2500(PaymentActivity activity) {
        activity.showPrice();
    }

    static ProEdition.ProEditionData access$2600(PaymentActivity activity) {
        return activity.proEditionData;
    }

    static void access$2700(PaymentActivity activity) {
        activity.showNetworkError();
    }

    @Override
    protected void initViews() {
        backgroundView = findViewById(R.id.payment_background);
        contentLayout = findViewById(R.id.payment_content);
        closeButton = findViewById(R.id.payment_close);
        priceText = (TextView) findViewById(R.id.payment_price);
        originalPriceText = (TextView) findViewById(R.id.payment_original_price);
    }

    @Override
    protected void initData() {
        backgroundView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        fadeInAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        // FillAfter keeps the sheet and background in their hidden end state until finish, instead
        // of snapping back.
        slideOutAnim.setFillAfter(true);
        fadeOutAnim.setFillAfter(true);
        // Only the slide-out ends the activity, through onAnimationEnd.
        slideOutAnim.setAnimationListener(this);
        backgroundView.startAnimation(fadeInAnim);
        contentLayout.startAnimation(slideInAnim);
        post("getProEdition", new PaymentActivity$1(this, 0));
    }

    /**
     * keysAndValues alternate key and value and must come in pairs, since an odd count throws
     * ArrayIndexOutOfBoundsException. Example: post("getCharge", cb, "channel", "wx") sends
     * channel=wx plus the common params and appId to VENDOR_HOST + "/app/getCharge.php".
     */
    private void post(String name, com.zhy.http.okhttp.callback.StringCallback callback, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        ApiHelper.fillCommonParams(params);
        params.put("appId", ApiHelper.APP_ID);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        ApiHelper.postForm(ApiHelper.VENDOR_HOST + "/app/" + name + ".php", params, callback);
    }

    /**
     * Before product info loads, the error replaces the price text; afterwards a toast keeps the
     * shown price.
     */
    private void showNetworkError() {
        if (proEditionData == null) {
            priceText.setText(R.string.payment_network_error);
        } else {
            Toast.makeText(this, R.string.payment_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: PAY_TYPE_WECHAT gives "wx" and the WeChat button, PAY_TYPE_ALIPAY gives "alipay"
     * and its button, and any other value gives "upacp" with a null button.
     */
    private void choosePayType(int payType) {
        channel = payType == PAY_TYPE_WECHAT ? "wx" : payType == PAY_TYPE_ALIPAY ? "alipay" : "upacp";
        createOrder(payType == PAY_TYPE_WECHAT ? wechatButton : payType == PAY_TYPE_ALIPAY ? alipayButton : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handlePayResult(this, requestCode, resultCode, data)) {
            // any handled result may be a payment (JD Pay's "unknown" too): only the server's
            // verification of this device makes it paid
            PaymentVerifier.verifyPaymentAsync(this, new PaymentVerifier.PaymentCallback() {
                @Override
                public void onFinish() {
                    // verifyPayment is read after the async check finishes; the result carries the
                    // original extras plus is_payment_done, and the sheet closes only when paid.
                    boolean done = PaymentVerifier.verifyPayment(PaymentActivity.this);
                    setResult(RESULT_OK, new Intent().putExtras(data).putExtra("is_payment_done", done));
                    if (done) {
                        close();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        initViews();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The slide-out has already played, so the system exit transition is turned off.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Back plays the close animation instead of finishing at once.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * uid is PaymentVerifier's hash of the device uuid and is sent alongside the uuid itself.
     */
    private void createOrder(View button) {
        String uuid = PaymentVerifier.buildDeviceUuid(this);
        post("createOrder", new PaymentActivity$2(this, button), "channel", channel, "uid", PaymentVerifier.hashUid(uuid),
                "uuid", uuid);
    }

    /*是否已完成支付*/
    public static boolean isPaymentDone(Intent data) {
        return data != null && data.getBooleanExtra("is_payment_done", false);
    }

    /*处理支付结果的回调事件*/
    public static boolean handlePayResult(Context context, int requestCode, int resultCode, Intent data) {
        // Only the payment request code with RESULT_OK (-1) counts as handled, and data with its
        // extras must then be non-null; the pay_result value does not change the return. For
        // invalid results, a missing WeChat or QQ app gets a short toast.
        boolean handled = false;
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == -1) {
            if (data.getExtras().getString("pay_result").equals("invalid")) {
                String errorMsg = data.getExtras().getString("error_msg");
                if (errorMsg.equals("wx_app_not_installed")) {
                    Toast.makeText(context, "\u672a\u5b89\u88c5\u5fae\u4fe1", 0).show();
                }
                if (errorMsg.equals("qq_app_not_installed")) {
                    Toast.makeText(context, "\u672a\u5b89\u88c5QQ", 0).show();
                }
            }
            handled = true;
        }
        return handled;
    }

    private void showPrice() {
        // Prices are in cents: 1800 becomes 18.0 before formatting.
        priceText.setText(getString(R.string.payment_price, proEditionData.getPrice() / 100f));
        originalPriceText.setText(getString(R.string.payment_original_price, proEditionData.getOriginalPrice() / 100f));
        // OR-ing the flag keeps the view's other paint flags.
        originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Does not finish directly; onAnimationEnd finishes once the slide-out completes.
     */
    public void close() {
        backgroundView.startAnimation(fadeOutAnim);
        contentLayout.startAnimation(slideOutAnim);
    }

    //直接启动支付的Activity（带界面）
    public static void startPayment(Activity activity) {
        // 该包名下不打开支付界面
        if (!activity.getPackageName().equals("com.belribex.hazer")) {
            // The request code is Pingpp's payment code, so the caller's onActivityResult can pass
            // the result to handlePayResult and isPaymentDone.
            activity.startActivityForResult(new Intent(activity, PaymentActivity.class), Pingpp.REQUEST_CODE_PAYMENT);
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    private View backgroundView;
    private View closeButton;
    private View contentLayout;
    private Animation slideInAnim, slideOutAnim;
    private Animation fadeInAnim, fadeOutAnim;

    /**
     * The payment buttons live in PaymentFragment, which forwards their clicks here; they match
     * only after showPaymentList has looked them up.
     */
    @Override
    public void onClick(View v) {
        if (v == backgroundView || v == closeButton) {
            close();
        } else if (v == wechatButton) {
            choosePayType(PAY_TYPE_WECHAT);
        } else if (v == alipayButton) {
            choosePayType(PAY_TYPE_ALIPAY);
        }
    }

    /**
     * Called from $2 with the server's reply, and $1 with type 1 then passes the charge to Pingpp.
     */
    public void requestCharge(String channel, String orderId, String productName, int productPrice) {
        this.channel = channel;
        this.orderId = orderId;
        post("getCharge", new PaymentActivity$1(this, 1), "channel", channel, "orderId", orderId, "subject", productName,
                "amount", String.valueOf(productPrice));
    }

    /**
     * Needs product info loaded, else only the error shows. The tapped button is hidden and the
     * fragment added; executePendingTransactions makes its views exist so findViewById finds the
     * payment buttons.
     */
    public void showPaymentList(View button) {
        if (proEditionData == null) {
            showNetworkError();
            return;
        }
        button.setVisibility(View.GONE);
        paymentFragment = new PaymentFragment();
        paymentFragment.setTitle(getString(R.string.payment_list_title, proEditionData.getPrice() / 100f));
        getSupportFragmentManager().beginTransaction().add(R.id.payment_list, paymentFragment).commit();
        getSupportFragmentManager().executePendingTransactions();
        wechatButton = findViewById(R.id.payment_wechat);
        alipayButton = findViewById(R.id.payment_alipay);
    }

    private PaymentFragment paymentFragment;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == slideOutAnim) {
            finish();
        }
    }
}
