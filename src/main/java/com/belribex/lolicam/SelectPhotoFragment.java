/*
 * Photo picker screen. Once the enter animation ends, it queries the device's photos on a
 * background task, fills an album strip and a four-column grid, and asks the server for one ad. A
 * tap on the first album reuses the cached full list, while a tap on any other album runs a new
 * query for that album's path. A grid tap previews a photo and prepares an editor intent, which
 * the next button launches. The lists systemPhotos, allPhotos and recentPhotos are shared with the
 * nested tasks through static helpers, and showState shows one of grid, loading or empty while
 * telling the listener about loading.
 */
package com.belribex.lolicam;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Request;

import com.ali.fixHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.adapter.AlbumAdapter;
import com.belribex.lolicam.adapter.PhotoListAdapter;
import com.belribex.lolicam.entity.ApiAdInfo;
import com.belribex.lolicam.entity.SystemPhoto;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPhotoFragment extends BaseFragment
{
    /**
     * Set in onCreateView and cleared in onDestroyView.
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
    private SelectionListener selectionListener;
    private PhotoListAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    /**
     * True only while the loading view is shown. Album clicks and queryPhotos read it and do
     * nothing while it is set.
     */
    private boolean isLoading = false;
    /**
     * The list the grid shows and that grid taps index into; it must be non-null before showPhotos
     * runs.
     */
    private List<SystemPhoto> systemPhotos;
    /**
     * Result of the last full-library query, reused when the first album is tapped.
     */
    private List<SystemPhoto> allPhotos;
    /**
     * Result of the last single-album query.
     */
    private List<SystemPhoto> recentPhotos;
    /**
     * Editor intent for the previewed photo; null while nothing is previewed.
     */
    private Intent launchIntent;

    /**
     * Clears the intent first, so setPreview(null) leaves nothing for openEditor to start. A
     * non-null path shows the photo from a file URI and builds a CutpasteActivity intent carrying
     * that path. The listener learns whether anything is selected: setPreview(null) reports false,
     * and any path reports true.
     */
    public void setPreview(String path) {
        launchIntent = null;
        previewImage.setVisibility(path == null ? View.GONE : View.VISIBLE);
        if (path != null) {
            launchIntent = new Intent(getActivity(), CutpasteActivity.class)
                    .putExtra(CutpasteActivity.KEY_IMAGE_PATH, path);
            previewImage.setImageURI(Uri.fromFile(new File(path)));
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(path != null);
        }
    }

    /**
     * Each visibility is decided by comparing against the passed view. For example, passing
     * photoList hides the loading and empty views, sets isLoading to false and reports
     * onLoadingChanged(false).
     */
    private void showState(View view) {
        isLoading = view == loadingView;
        photoList.setVisibility(view == photoList ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(view == emptyView ? View.VISIBLE : View.GONE);
        if (selectionListener != null) {
            selectionListener.onLoadingChanged(isLoading);
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Published before the views are found, so the reference exists while the view is built.
        instance = this;
        View view = inflater.inflate(R.layout.picker_select_photo, container, false);
        findViews(view);
        return view;
    }

    /**
     * Does nothing until a photo is previewed, because launchIntent stays null until then.
     */
    private void openEditor() {
        if (launchIntent != null) {
            startActivity(launchIntent);
        }
    }

    /**
     * An empty list shows the empty view, and any other list shows the grid.
     */
    private void showPhotos() {
        showState(systemPhotos.isEmpty() ? emptyView : photoList);
    }

    /**
     * Called from the enter animation's end listener, not from onCreateView.
     */
    protected void loadPhotos() {
        queryPhotos();
        loadAd();
    }

    protected void findViews(View view) {
        previewImage = (SimpleDraweeView) view.findViewById(R.id.picker_preview);
        photoList = (RecyclerView) view.findViewById(R.id.picker_photo_list);
        albumList = (RecyclerView) view.findViewById(R.id.picker_album_list);
        toolbar = (RelativeLayout) view.findViewById(R.id.picker_toolbar);
        loadingView = (RelativeLayout) view.findViewById(R.id.picker_loading);
        emptyView = (RelativeLayout) view.findViewById(R.id.picker_empty);
        adContainer = (RelativeLayout) view.findViewById(R.id.picker_ad);
        titleView = (TextView) view.findViewById(R.id.picker_title);
        // The grid listener reads each cell's tag as its position.
        photoAdapter = new PhotoListAdapter(getActivity(), new SelectPhotoFragment$4(this));
        photoList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        photoList.setAdapter(photoAdapter);
        // Taps are ignored while a query runs. Position 0 reuses allPhotos from the last full
        // query and touches no content resolver. Any other position queries that album's path in
        // the background, which replaces systemPhotos and recentPhotos but leaves allPhotos as it
        // was.
        albumAdapter = new AlbumAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                if (isLoading) {
                    return;
                }
                albumAdapter.setSelected(position);
                titleView.setText(albumAdapter.getAlbumName(position));
                if (position == 0) {
                    photoAdapter.setPhotos(systemPhotos = allPhotos);
                    showPhotos();
                } else {
                    LoadPhotosTask task = new LoadPhotosTask();
                    task.path = albumAdapter.getAlbumPath(position);
                    task.execute(getActivity().getContentResolver());
                }
            }
        });
        albumList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        albumList.setAdapter(albumAdapter);
        // Close and next buttons live in the toolbar, and tapping the preview clears the
        // selection.
        toolbar.findViewById(R.id.picker_close).setOnClickListener(new SelectPhotoFragment$1(this));
        toolbar.findViewById(R.id.picker_next).setOnClickListener(new SelectPhotoFragment$2(this));
        previewImage.setOnClickListener(new SelectPhotoFragment$5(this));
    }

    /**
     * No new query starts while one is loading.
     */
    private void queryPhotos() {
        if (!isLoading) {
            new QueryPhotosTask().execute(getActivity().getContentResolver());
        }
    }

    /**
     * Slides in from the bottom on enter and out on exit. The listener runs the loading or
     * clearing step when the slide ends.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                enter ? R.anim.push_bottom_in : R.anim.push_bottom_out);
        animation.setAnimationListener(new SelectPhotoFragment$6(this, enter));
        return animation;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference set in onCreateView.
        instance = null;
    }

    /**
     * Posts the common API parameters to the ad endpoint. The callback shows the first ad
     * returned, if there is one.
     */
    private void loadAd() {
        Map<String, String> params = new HashMap<>();
        ApiHelper.fillCommonParams(params);
        ApiHelper.postForm(ApiHelper.ADS_URL, params, new PhotoRequestCallback());
    }

    /**
     * Binds one ad: its image from the resolved URL, its title, and a click that opens its link.
     * The container is made visible last.
     */
    private void showAd(ApiAdInfo adInfo) {
        ((SimpleDraweeView) adContainer.findViewById(R.id.picker_ad_image)).setImageURI(
                Uri.parse(ApiHelper.resolve(adInfo.getImageUrl())));
        ((TextView) adContainer.findViewById(R.id.picker_ad_title)).setText(adInfo.getTitle());
        adContainer.setOnClickListener(new SelectPhotoFragment$7(this, adInfo));
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once when the class loads, before any instance exists, and leaves instance null.
     */
    static
    {
        fixHelper.fixfunc(new int[]{1785, 1786, 1787, 1788, 1789, 1790, 1791, 1792, 1793, 1794, 1795, 1796, 1797});
        instance = null;
    }

    /**
     * Static helpers that let nested tasks and listeners reach private members. The setters return
     * the list they store, so calls can be nested: access$3000(f, access$2400(f, list)) stores one
     * list in both allPhotos and systemPhotos.
     */
    static List access$2400(SelectPhotoFragment fragment, List photos)
    {
        fragment.allPhotos = photos;
        return photos;
    }

    static void access$2500(SelectPhotoFragment fragment)
    {
        fragment.openEditor();
    }

    static void access$2600(SelectPhotoFragment fragment, ApiAdInfo info)
    {
        fragment.showAd(info);
    }

    static List access$2700(SelectPhotoFragment fragment, List photos)
    {
        fragment.recentPhotos = photos;
        return photos;
    }

    static void access$2800(SelectPhotoFragment fragment)
    {
        fragment.showPhotos();
    }

    static List access$2900(SelectPhotoFragment fragment)
    {
        return fragment.allPhotos;
    }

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
     * onPostExecute; the typed overloads are not overrides.
     */
    private class LoadPhotosTask extends AsyncTask
    {
        static
        {
            fixHelper.fixfunc(new int[]{2197, 2198, 2199, 2200, 2201});
        }

        /**
         * Album path to query, set before execute.
         */
        String path;

        LoadPhotosTask()
        {
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the query, showing loading and blocking album taps.
            showState(loadingView);
        }

        /**
         * Called from doInBackground on a worker thread; params[0] is the ContentResolver passed
         * to execute.
         */
        protected List<SystemPhoto> query(Object... params) {
            return SystemPhoto.query((ContentResolver) params[0], path);
        }

        protected void onPostExecute(List<SystemPhoto> params) {
            // The album's result becomes both recentPhotos and systemPhotos, while allPhotos keeps
            // the full library for position 0.
            access$3000(SelectPhotoFragment.this, access$2700(SelectPhotoFragment.this, params));
            access$3200(SelectPhotoFragment.this).setPhotos(access$3100(SelectPhotoFragment.this));
            access$2800(SelectPhotoFragment.this);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return query(params);
        }

        @Override
        protected void onPostExecute(Object params) {
            onPostExecute((List<SystemPhoto>) params);
        }
    }

    /**
     * Full-library query started by queryPhotos. Unlike LoadPhotosTask, it also refills the album
     * strip and resets the title.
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
        protected void onPreExecute() {
            showState(loadingView);
        }

        protected List<SystemPhoto> query(Object... params) {
            // Passes null as the path, where LoadPhotosTask passes an album path.
            return SystemPhoto.query((ContentResolver) params[0], null);
        }

        protected void onPostExecute(List<SystemPhoto> params) {
            // Stores the result as both allPhotos and systemPhotos, hands allPhotos to the album
            // adapter and systemPhotos to the grid, then shows the grid or the empty state.
            access$3000(SelectPhotoFragment.this, access$2400(SelectPhotoFragment.this, params));
            access$3500(SelectPhotoFragment.this).setPhotos(access$2900(SelectPhotoFragment.this));
            access$3200(SelectPhotoFragment.this).setPhotos(access$3400(SelectPhotoFragment.this));
            access$3300(SelectPhotoFragment.this).setText(R.string.picker_all_photos);
            access$2800(SelectPhotoFragment.this);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return query(params);
        }

        @Override
        protected void onPostExecute(Object params) {
            onPostExecute((List<SystemPhoto>) params);
        }
    }

    /**
     * Request callback; onResponse(String, int) has no override mark, so the base type does not have to
     * declare it.
     */
    private class PhotoRequestCallback extends com.zhy.http.okhttp.callback.StringCallback
    {
        static
        {
            fixHelper.fixfunc(new int[]{2191, 2192, 2193, 2194, 2195});
        }

        PhotoRequestCallback()
        {
        }

        @Override
        public void onBefore(Request request, int id) {
        }

        /**
         * On failure this callback shows no ad.
         */
        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
            onResponse((String) response, id);
        }

        public void onResponse(String response, int id) {
            List<ApiAdInfo> ads = ApiAdInfo.parseList(response);
            // Only the first ad is used, and an empty list leaves the ad container as it was.
            if (!ads.isEmpty()) {
                access$2600(SelectPhotoFragment.this, ads.get(0));
            }
        }

        @Override
        public void onAfter(int id) {
        }
    }

    /**
     * Host callbacks. onSelectionChanged reports whether a preview is set, and onLoadingChanged
     * reports whether a query is running.
     */
    public interface SelectionListener
    {
        void onSelectionChanged(boolean paramBoolean);

        void onLoadingChanged(boolean paramBoolean);
    }
}
