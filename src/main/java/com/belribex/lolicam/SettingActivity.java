/*
 * Settings screen that lists ads from the server in a vertical RecyclerView. onCreate publishes
 * the static instance and inflates the layout, then initViews finds the views and initData wires
 * the back button, installs the adapter and posts the ad request. That order matters, because
 * initData uses the views that initViews found. The nested callback parses the response and hands
 * the list to the adapter, and request errors change nothing. Every activity result is passed on
 * to PaymentActivity.
 */
package com.belribex.lolicam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import okhttp3.Request;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.AdListAdapter;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.entity.ApiAdInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings screen with one list and its adapter; nested code passes lists to the private showAds(List)
 * through access$2400.
 */
public class SettingActivity extends BaseActivity
{
    public static SettingActivity instance = null;
    private RecyclerView settingList;
    private RelativeLayout toolbar;
    private AdListAdapter adapter;

    /**
     * Opens this screen from any activity with a bottom-slide transition.
     */
    public static void start(Activity paramActivity)
    {
        paramActivity.startActivity(new Intent(paramActivity, SettingActivity.class));
        paramActivity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * The response arrives in SettingRequestCallback, which replaces the adapter's list.
     */
    private void loadAds()
    {
        Map<String, String> params = new HashMap<>();
        ApiHelper.fillCommonParams(params);
        ApiHelper.postForm(ApiHelper.ADS_URL, params, new SettingRequestCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set here and cleared in onDestroy, so it is non-null only between the two.
        instance = this;
        setContentView(R.layout.setting_activity);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy()
    {
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void initViews()
    {
        toolbar = (RelativeLayout) findViewById(R.id.setting_toolbar);
        settingList = (RecyclerView) findViewById(R.id.setting_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to PaymentActivity.handlePayResult, whatever its request code.
        PaymentActivity.handlePayResult(this, requestCode, resultCode, data);
    }

    private void showAds(List<ApiAdInfo> ads)
    {
        // Needs the adapter that initData creates.
        adapter.setAds(ads);
    }

    @Override
    protected void initData()
    {
        toolbar.findViewById(R.id.setting_back).setOnClickListener(new SettingActivity$1(this));
        settingList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdListAdapter(this);
        settingList.setAdapter(adapter);
        // Sent last, after the adapter exists, because the response writes into it.
        loadAds();
    }

    static
    {
        fixHelper.fixfunc(new int[]{2813, 2814, 2815, 2816, 2817, 2818, 2819});
        instance = null;
    }

    /**
     * Bridge that lets nested code pass a list to the private showAds(List).
     */
    static void access$2400(SettingActivity activity, List list)
    {
        activity.showAds(list);
    }

    /**
     * onResponse(Object) forwards to the String overload, which parses the body with
     * ApiAdInfo.parseList and shows the whole list.
     */
    private class SettingRequestCallback extends com.zhy.http.okhttp.callback.StringCallback
    {
        static
        {
            fixHelper.fixfunc(new int[]{34, 35, 36, 37, 38});
        }

        SettingRequestCallback()
        {
        }

        @Override
        public void onBefore(Request request, int id)
        {
        }

        /**
         * A failed request leaves the list as it was.
         */
        @Override
        public void onError(okhttp3.Call call, Exception e, int id)
        {
        }

        @Override
        public void onResponse(Object response, int id)
        {
            onResponse((String) response, id);
        }

        public void onResponse(String response, int id)
        {
            SettingActivity.access$2400(SettingActivity.this, ApiAdInfo.parseList(response));
        }

        @Override
        public void onAfter(int id)
        {
        }
    }
}
