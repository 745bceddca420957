package com.belribex.lolicam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.fixHelper;
import com.pingplusplus.android.Pingpp;
import com.belribex.lolicam.entity.ProEdition;

/**
 * 购买支付界面
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Pay type codes. The three values must stay distinct.
     */
    private static final int PAY_TYPE_ALIPAY = 1;
    private static final int PAY_TYPE_WECHAT = 2;
    private static final int PAY_TYPE_UNION = 3;

    private String channel;
    private String orderId;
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

    /**
     * Assigns and returns the value, so nested callbacks can set the field and use the result in
     * one expression.
     */
    static ProEdition.ProEditionData access$2400(PaymentActivity activity, ProEdition.ProEditionData data) {
        activity.proEditionData = data;
        return data;
    }

    static void access$2500(PaymentActivity activity) {
        activity.t();
    }

    static ProEdition.ProEditionData access$2600(PaymentActivity activity) {
        return activity.proEditionData;
    }

    static void access$2700(PaymentActivity activity) {
        activity.s();
    }

    @Override
    protected native void l();

    @Override
    protected native void m();

    private native void s();

    private native void c(int payType);

    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onPause();

    @Override
    public native void onBackPressed();

    private native void a(View button);

    /*是否已完成支付*/
    public static boolean isPaymentDone(Intent data) {
        // False for a null intent or when the "is_payment_done" extra is missing.
        return data != null && data.getBooleanExtra("is_payment_done", false);
    }

    /*处理支付结果的回调事件*/
    public static boolean handlePayResult(Context context, int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // -1 is Activity.RESULT_OK. Only an OK result with Pingpp's request code counts as
        // handled, and it then returns true whatever pay_result holds.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == -1) {
            if (data.getExtras().getString("pay_result").equals("invalid")) {
                String errorMsg = data.getExtras().getString("error_msg");
                if (errorMsg.equals("wx_app_not_installed")) {
                    // A length of 0 is Toast.LENGTH_SHORT. A message appears only for these two
                    // error codes; other errors show nothing.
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

    private native void t();

    public native void r();

    //直接启动支付的Activity（带界面）
    public static void startPayment(Activity activity) {
        // 该包名下不打开支付界面
        if (!activity.getPackageName().equals("com.belribex.hazer")) {
            // Uses Pingpp's request code so the result comes back tagged in a way handlePayResult
            // recognizes.
            activity.startActivityForResult(new Intent(activity, PaymentActivity.class), Pingpp.REQUEST_CODE_PAYMENT);
            // Must follow the start call directly to apply to this transition.
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    private View backgroundView;
    private View closeButton;
    private View contentLayout;
    private Animation slideInAnim, slideOutAnim;
    private Animation fadeInAnim, fadeOutAnim;

    @Override
    public native void onClick(View v);

    public native void a(String channel, String orderId, String productName, int productPrice);

    public native void showPaymentList(View button);

    private PaymentFragment paymentFragment;

    @Override
    public native void onAnimationStart(Animation animation);

    @Override
    public native void onAnimationRepeat(Animation animation);

    @Override
    public native void onAnimationEnd(Animation animation);
}
