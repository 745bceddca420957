/*
 * Shows the list of payment methods under a title and passes clicks on its WeChat and Alipay
 * buttons to the host activity. The title travels in the fragment arguments, set by setTitle and
 * read back in onCreateView.
 */
package com.belribex.lolicam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.fixHelper;

public class PaymentFragment extends BaseFragment implements View.OnClickListener {
    private View containerView;
    private TextView titleView;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{5045, 5046, 5047, 5048, 5049});
    }

    private void showTitle() {
        titleView.setText(getArguments().getString("title"));
    }

    /**
     * The host activity must implement View.OnClickListener or this cast throws
     * ClassCastException; PaymentActivity does.
     */
    @Override
    public void onClick(View v) {
        ((View.OnClickListener) getActivity()).onClick(v);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_fragment, container, false);
        findViews(view);
        showTitle();
        return view;
    }

    private void findViews(View view) {
        containerView = view;
        titleView = (TextView) containerView.findViewById(R.id.payment_list_title);
        containerView.findViewById(R.id.payment_wechat).setOnClickListener(this);
        containerView.findViewById(R.id.payment_alipay).setOnClickListener(this);
    }

    /**
     * Replaces the arguments Bundle, so it has to be called before the fragment is added, as
     * showPaymentList does.
     */
    public void setTitle(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }
}
