package com.belribex.lolicam;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.ab;

import com.ali.fixHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belribex.lolicam.adapter.AlbumAdapter;
import com.belribex.lolicam.adapter.PhotoListAdapter;
import com.belribex.lolicam.entity.ApiAdInfo;
import com.belribex.lolicam.entity.SystemPhoto;

import java.util.List;

/**
 * Holds three photo lists (all, recent and the one on show) with their adapters; nested tasks and
 * listeners reach this private state through the static access methods below.
 */
public class SelectPhotoFragment extends BaseFragment
{
    /**
     * Public and shared across the process; it stays null until something assigns it, so every
     * reader must check for null.
     */
    public static SelectPhotoFragment instance = null;
    private SimpleDraweeView previewImage;
    private RecyclerView photoList;
    private RecyclerView albumList;
    private RelativeLayout toolbar;
    private RelativeLayout loadingView;
    private RelativeLayout emptyView;
    private RelativeLayout adContainer;
    private TextView titleView;
    /**
     * Has no initializer, so it is null until assigned; access$3600 hands it out as is, so callers
     * must allow for null.
     */
    private SelectionListener selectionListener;
    private PhotoListAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private boolean isLoading = false;
    private List<SystemPhoto> systemPhotos;
    private List<SystemPhoto> allPhotos;
    private List<SystemPhoto> recentPhotos;
    private Intent launchIntent;

    public native void d(String paramString);

    private native void e(View paramView);

    public native void a(SelectionListener paramSelectionListener);

    @Override
    @Nullable
    public native View a(LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle);

    private native void b();

    private native void e();

    protected native void a();

    protected native void d(View paramView);

    private native void f();

    @Override
    public native Animation a(int paramInt1, boolean paramBoolean, int paramInt2);

    @Override
    public native void j();

    private native void at();

    private native void a(ApiAdInfo paramApiAdInfo);

    /**
     * Runs once, when the class is first loaded, before any native method of this class can be
     * called.
     */
    static
    {
        fixHelper.fixfunc(new int[]{1785, 1786, 1787, 1788, 1789, 1790, 1791, 1792, 1793, 1794, 1795, 1796, 1797});
        instance = null;
    }

    /**
     * Sets allPhotos and returns the same list, so a caller can use the assignment as an
     * expression.
     */
    static List access$2400(SelectPhotoFragment fragment, List photos)
    {
        fragment.allPhotos = photos;
        return photos;
    }

    static void access$2500(SelectPhotoFragment fragment)
    {
        fragment.b();
    }

    static void access$2600(SelectPhotoFragment fragment, ApiAdInfo info)
    {
        fragment.a(info);
    }

    /**
     * Same pattern as access$2400, for recentPhotos.
     */
    static List access$2700(SelectPhotoFragment fragment, List photos)
    {
        fragment.recentPhotos = photos;
        return photos;
    }

    static void access$2800(SelectPhotoFragment fragment)
    {
        fragment.e();
    }

    static List access$2900(SelectPhotoFragment fragment)
    {
        return fragment.allPhotos;
    }

    /**
     * Same pattern as access$2400, for systemPhotos.
     */
    static List access$3000(SelectPhotoFragment fragment, List photos)
    {
        fragment.systemPhotos = photos;
        return photos;
    }

    static List access$3100(SelectPhotoFragment fragment)
    {
        return fragment.recentPhotos;
    }

    static PhotoListAdapter access$3200(SelectPhotoFragment fragment)
    {
        return fragment.photoAdapter;
    }

    static TextView access$3300(SelectPhotoFragment fragment)
    {
        return fragment.titleView;
    }

    static List access$3400(SelectPhotoFragment fragment)
    {
        return fragment.systemPhotos;
    }

    static AlbumAdapter access$3500(SelectPhotoFragment fragment)
    {
        return fragment.albumAdapter;
    }

    static SelectionListener access$3600(SelectPhotoFragment fragment)
    {
        return fragment.selectionListener;
    }

    /**
     * Extends the raw AsyncTask, so the framework calls only the Object-typed doInBackground and
     * onPostExecute; the typed a overloads are not overrides.
     */
    private class LoadPhotosTask extends AsyncTask
    {
        static
        {
            fixHelper.fixfunc(new int[]{2197, 2198, 2199, 2200, 2201});
        }

        /**
         * Has no initializer, so it is null until assigned.
         */
        String path;

        LoadPhotosTask()
        {
        }

        /**
         * Runs on the UI thread before doInBackground starts.
         */
        @Override
        protected native void onPreExecute();

        protected native List<SystemPhoto> a(Object... params);

        protected native void a(List<SystemPhoto> params);

        /**
         * Runs on a worker thread, so it must not touch views.
         */
        @Override
        protected native Object doInBackground(Object[] params);

        /**
         * Runs back on the UI thread after doInBackground returns.
         */
        @Override
        protected native void onPostExecute(Object params);
    }

    /**
     * Same shape as LoadPhotosTask, but without a path field.
     */
    private class QueryPhotosTask extends AsyncTask
    {
        static
        {
            fixHelper.fixfunc(new int[]{2759, 2760, 2761, 2762, 2763});
        }

        QueryPhotosTask()
        {
        }

        @Override
        protected native void onPreExecute();

        protected native List<SystemPhoto> a(Object... params);

        protected native void a(List<SystemPhoto> params);

        @Override
        protected native Object doInBackground(Object[] params);

        @Override
        protected native void onPostExecute(Object params);
    }

    /**
     * Request callback; a(String, int) has no override mark, so the base type does not have to
     * declare it.
     */
    private class PhotoRequestCallback extends com.zhy.http.okhttp.b.d_2
    {
        static
        {
            fixHelper.fixfunc(new int[]{2191, 2192, 2193, 2194, 2195});
        }

        PhotoRequestCallback()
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
     * Host callbacks; each carries only a boolean flag.
     */
    public interface SelectionListener
    {
        void onSelectionChanged(boolean paramBoolean);

        void onLoadingChanged(boolean paramBoolean);
    }
}
