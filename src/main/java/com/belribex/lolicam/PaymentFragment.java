package com.belribex.lolicam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.fixHelper;

/**
 * Acts as its own click listener, so the single onClick must tell views apart by its argument. Its
 * native methods work only after the static block runs at class initialization.
 */
public class PaymentFragment extends BaseFragment implements View.OnClickListener {
    private View containerView;
    private TextView titleView;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{5045, 5046, 5047, 5048, 5049});
    }

    private native void a();

    @Override
    public native void onClick(View v);

    @Override
    @Nullable
    public native View a(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    private native void d(View view);

    public native void d(String title);
}
