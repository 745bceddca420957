package com.belribex.lolicam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import c.ab;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.AdListAdapter;
import com.belribex.lolicam.entity.ApiAdInfo;

import java.util.List;

/**
 * Settings screen with one list and its adapter; nested code passes lists to the private a(List)
 * through access$2400.
 */
public class SettingActivity extends BaseActivity
{
    public static SettingActivity instance = null;
    private RecyclerView settingList;
    private RelativeLayout toolbar;
    private AdListAdapter adapter;

    /**
     * Opens SettingActivity from the given activity with a push-from-bottom transition.
     */
    public static void start(Activity paramActivity)
    {
        paramActivity.startActivity(new Intent(paramActivity, SettingActivity.class));
        // Must come straight after startActivity; Android applies the override only to the
        // transition that was just started.
        paramActivity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    private native void r();

    @Override
    protected native void onCreate(Bundle paramBundle);

    @Override
    protected native void onDestroy();

    @Override
    protected native void l();

    @Override
    protected native void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent);

    private native void a(List<ApiAdInfo> paramList);

    @Override
    protected native void m();

    /**
     * Runs once, when the class is first loaded, before any native method can be called.
     */
    static
    {
        fixHelper.fixfunc(new int[]{2813, 2814, 2815, 2816, 2817, 2818, 2819});
        instance = null;
    }

    /**
     * Bridge that lets nested code pass a list to the private a(List).
     */
    static void access$2400(SettingActivity activity, List list)
    {
        activity.a(list);
    }

    /**
     * Request callback with the same five methods as the one in SelectPhotoFragment.
     */
    private class SettingRequestCallback extends com.zhy.http.okhttp.b.d_2
    {
        static
        {
            fixHelper.fixfunc(new int[]{34, 35, 36, 37, 38});
        }

        SettingRequestCallback()
        {
        }

        @Override
        public native void a(ab paramRequest, int paramInt);

        @Override
        public native void a(c.e paramCall, Exception paramException, int paramInt);

        @Override
        public native void a(Object paramObject, int paramInt);

        public native void a(String paramString, int paramInt);

        @Override
        public native void a(int paramInt);
    }
}
