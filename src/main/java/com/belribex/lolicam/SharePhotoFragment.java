package com.belribex.lolicam;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.ab;

import com.ali.fixHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.UMShareListener;
import com.belribex.lolicam.entity.ApiAdInfo;

import java.util.List;

/**
 * Holds the paths to share, the chosen ids and a grid; nested classes reach these lists through
 * the static access methods.
 */
public class SharePhotoFragment extends BaseFragment
{
    public static SharePhotoFragment instance = null;
    private GridView gridView;
    private String shareUrl;
    private List<String> pathList;
    private List<Integer> selectedIds;
    private SimpleDraweeView coverView;
    private ImageView previewView;

    /**
     * Built once for each fragment instance; onError is the only callback that also receives a
     * Throwable.
     */
    private UMShareListener shareListener = new UMShareListener()
    {
        static
        {
            fixHelper.fixfunc(new int[]{3618, 3619, 3620, 3621});
        }

        @Override
        public native void onStart(com.umeng.socialize.b.c_2 paramPlatform);

        @Override
        public native void onResult(com.umeng.socialize.b.c_2 paramPlatform);

        @Override
        public native void onError(com.umeng.socialize.b.c_2 paramPlatform, Throwable paramThrowable);

        @Override
        public native void onCancel(com.umeng.socialize.b.c_2 paramPlatform);
    };

    public native void b();

    public native void d(String paramString);

    @Override
    @Nullable
    public native View a(LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle);

    @Override
    public native void j();

    protected native void d(View paramView);

    private native void e(String paramString);

    private native void f(String paramString);

    private native void g(String paramString);

    private native void at();

    private native void h(String paramString);

    protected native void a();

    private native void e();

    private native void a(ApiAdInfo paramApiAdInfo);

    private native void i(String paramString);

    private native void e(int paramInt);

    private native void f();

    private native void e(View paramView);

    /**
     * Runs once, when the class is first loaded, before any native method can be called.
     */
    static
    {
        fixHelper.fixfunc(new int[]{412, 413, 414, 415, 416, 417, 418, 419, 420, 421, 422, 423, 424, 425, 426, 427, 428});
        instance = null;
    }

    static void access$2400(SharePhotoFragment fragment)
    {
        fragment.e();
    }

    /**
     * Forwards a grid position to the private e(int) without checking its range.
     */
    static void access$2500(SharePhotoFragment fragment, int position)
    {
        fragment.e(position);
    }

    static void access$2600(SharePhotoFragment fragment, ApiAdInfo info)
    {
        fragment.a(info);
    }

    /**
     * Returns the field itself rather than a copy, so changes made by the caller show up here.
     */
    static List access$2700(SharePhotoFragment fragment)
    {
        return fragment.selectedIds;
    }

    static List access$2800(SharePhotoFragment fragment)
    {
        return fragment.pathList;
    }

    /**
     * Request callback with the same five methods as the other request callbacks.
     */
    private class ShareRequestCallback extends com.zhy.http.okhttp.b.d_2
    {
        static
        {
            fixHelper.fixfunc(new int[]{2747, 2748, 2749, 2750, 2751});
        }

        ShareRequestCallback()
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

    /**
     * multiSelect starts false and is public, so other classes can switch it.
     */
    public class ShareGridAdapter extends BaseAdapter
    {
        public Boolean multiSelect = Boolean.valueOf(false);
        private Context context;
        private LayoutInflater inflater;

        static
        {
            fixHelper.fixfunc(new int[]{2684, 2685, 2686, 2687});
        }

        /**
         * Builds the inflater once from the given context, rather than on every call.
         */
        public ShareGridAdapter(Context context)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public native int getCount();

        @Override
        public native Object getItem(int paramInt);

        @Override
        public native long getItemId(int paramInt);

        @Override
        public native View getView(int paramInt, View paramView, ViewGroup paramViewGroup);

        /**
         * Holds the views of one grid cell: a container, a label and a thumbnail.
         */
        public class ShareViewHolder
        {
            RelativeLayout container;
            TextView label;
            ImageView thumb;

            public ShareViewHolder()
            {
            }
        }
    }
}
