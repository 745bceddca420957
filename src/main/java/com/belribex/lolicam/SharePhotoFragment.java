/*
 * Share screen shown after editing. On creation it saves the editor's bitmap as a JPEG named after
 * the current time under DCIM/LoliCam, shows it as a downsampled preview and a cover, builds a
 * grid of share targets and requests an ad. The grid pairs a label array, a list of icon colours
 * and the SHARE_MEDIA constants by position. A tapped cell shares the saved file through
 * ShareAction, and shareListener reports progress as toasts. shareUrl holds the saved path and
 * stays null if nothing was written, which blocks sharing.
 */
package com.belribex.lolicam;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;

import com.ali.fixHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.entity.ApiAdInfo;
import com.belribex.lolicam.util.BitmapUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePhotoFragment extends BaseFragment
{
    /**
     * Cleared in onDestroyView only while it still points to this fragment, so a newer fragment's
     * reference outlives an older one's teardown.
     */
    public static SharePhotoFragment instance = null;
    private GridView gridView;
    /**
     * Path of the saved photo; null until saveAndShow writes a non-empty file.
     */
    private String shareUrl;
    /**
     * Holds the share labels from R.array.share_labels, and its size is the grid's cell count.
     */
    private List<String> pathList;
    /**
     * Icon colour resource ids, one per label, read by the same position.
     */
    private List<Integer> selectedIds;
    private SimpleDraweeView coverView;
    private ImageView previewView;

    /**
     * Turns each share event into a short toast; onError puts the throwable's message into the
     * share_error format string.
     */
    private UMShareListener shareListener = new UMShareListener()
    {
        static
        {
            fixHelper.fixfunc(new int[]{3618, 3619, 3620, 3621});
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            showToast(getString(R.string.share_start));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast(getString(R.string.share_result));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable error) {
            showToast(getString(R.string.share_error, error.getMessage()));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast(getString(R.string.share_cancel));
        }
    };

    public void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * The link is resolved through ApiHelper before it is parsed into a Uri.
     */
    public void openLink(String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiHelper.resolve(link))));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before initData builds the grid, because grid cells reach the fragment through it.
        instance = this;
        View view = inflater.inflate(R.layout.share_fragment, container, false);
        findViews(view);
        // The save, preview and ad request all start here, on the main thread, while the view is
        // created.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this) {
            instance = null;
        }
    }

    protected void findViews(View view) {
        gridView = (GridView) view.findViewById(R.id.share_grid);
        coverView = (SimpleDraweeView) view.findViewById(R.id.share_cover);
        previewView = (ImageView) view.findViewById(R.id.share_preview);
        setListeners(view);
    }

    private void savePhoto(String path) {
        // Requires the host to be a CutpasteActivity, since the cast throws otherwise; it writes
        // that activity's bitmap to path through BitmapUtils.
        BitmapUtils.saveBitmapAndScan(((CutpasteActivity) getActivity()).getBitmap(), path, true, getActivity());
    }

    private void showPreview(String path) {
        List<Integer> size = BitmapUtils.readImageSize(path);
        // The sample factor is the longer side divided by 1024, plus one. For example, a 3000x2000
        // image gives 3000/1024+1 = 3, and any image under 1024 pixels on both sides gives 1.
        previewView.setImageBitmap(BitmapUtils.decodeSampledBitmap(path, Math.max(size.get(0), size.get(1)) / 1024 + 1));
    }

    private void showCover(String path) {
        coverView.setImageURI(Uri.fromFile(new File(path)));
    }

    private void loadAd() {
        Map<String, String> params = new HashMap<>();
        ApiHelper.fillCommonParams(params);
        ApiHelper.postForm(ApiHelper.ADS_URL, params, new ShareRequestCallback());
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    protected void initData() {
        // Labels and icon colours, in the order of the platforms (SHARE_MEDIA).
        pathList = Arrays.asList(getResources().getStringArray(R.array.share_labels));
        // Same order as pathList, because getView reads both lists at one position.
        selectedIds = Arrays.asList(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_blue_dark, android.R.color.holo_orange_light, android.R.color.holo_red_dark,
                android.R.color.darker_gray);
        gridView.setAdapter(new ShareGridAdapter(getActivity()));
        saveAndShow();
        loadAd();
    }

    /**
     * Does nothing when there is no view.
     */
    private void hideAd() {
        if (getView() != null) {
            getView().findViewById(R.id.share_ad).setVisibility(View.GONE);
        }
    }

    /**
     * Stops when there is no view, since getView would return null.
     */
    private void showAd(ApiAdInfo adInfo) {
        if (getView() == null) {
            return;
        }
        SimpleDraweeView ad = (SimpleDraweeView) getView().findViewById(R.id.share_ad);
        ad.setImageURI(Uri.parse(ApiHelper.resolve(adInfo.getImageUrl())));
        ad.setOnClickListener(new SharePhotoFragment$4(this, adInfo));
        ad.setVisibility(View.VISIBLE);
    }

    private void showSaved(String path) {
        shareUrl = path;
        showPreview(path);
        showCover(path);
    }

    /**
     * Refuses with a toast while nothing is saved. The platform is the SHARE_MEDIA constant at the
     * tapped position, and the saved file is sent as the media.
     */
    private void share(int position) {
        if (shareUrl == null) {
            showToast(getString(R.string.share_save_failed));
            return;
        }
        new ShareAction(getActivity()).setPlatform((SHARE_MEDIA) gridView.getAdapter().getItem(position))
                .withMedia(new File(shareUrl)).setCallback(shareListener).share();
    }

    private void saveAndShow() {
        // Creates the LoliCam folder under the public DCIM directory if needed, then names the
        // file after the current time in milliseconds.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "LoliCam");
        dir.mkdirs();
        String path = new File(dir, "LoliCam_" + System.currentTimeMillis() + ".jpg").getPath();
        savePhoto(path);
        // File.length returns 0 for a missing file, so a failed save leaves shareUrl null and
        // shows no preview.
        if (new File(path).length() > 0) {
            showSaved(path);
        }
    }

    private void setListeners(View view) {
        view.findViewById(R.id.share_back).setOnClickListener(new SharePhotoFragment$1(this));
        view.findViewById(R.id.share_home).setOnClickListener(new SharePhotoFragment$2(this));
    }

    /**
     * Runs once when the class loads and leaves instance null.
     */
    static
    {
        fixHelper.fixfunc(new int[]{412, 413, 414, 415, 416, 417, 418, 419, 420, 421, 422, 423, 424, 425, 426, 427, 428});
        instance = null;
    }

    /**
     * Static helpers that let the nested callback, listener and adapter reach private members.
     */
    static void access$2400(SharePhotoFragment fragment)
    {
        fragment.hideAd();
    }

    /**
     * Forwards a grid position to the private share(int) without checking its range.
     */
    static void access$2500(SharePhotoFragment fragment, int position)
    {
        fragment.share(position);
    }

    static void access$2600(SharePhotoFragment fragment, ApiAdInfo info)
    {
        fragment.showAd(info);
    }

    static List access$2700(SharePhotoFragment fragment)
    {
        return fragment.selectedIds;
    }

    static List access$2800(SharePhotoFragment fragment)
    {
        return fragment.pathList;
    }

    /**
     * Ad callback. A failed request or an empty list hides the ad view; otherwise the first ad is
     * shown.
     */
    private class ShareRequestCallback extends com.zhy.http.okhttp.callback.StringCallback
    {
        static
        {
            fixHelper.fixfunc(new int[]{2747, 2748, 2749, 2750, 2751});
        }

        ShareRequestCallback()
        {
        }

        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
            SharePhotoFragment.access$2400(SharePhotoFragment.this);
        }

        @Override
        public void onResponse(Object response, int id) {
            onResponse((String) response, id);
        }

        public void onResponse(String response, int id) {
            List<ApiAdInfo> ads = ApiAdInfo.parseList(response);
            if (ads.isEmpty()) {
                SharePhotoFragment.access$2400(SharePhotoFragment.this);
            } else {
                SharePhotoFragment.access$2600(SharePhotoFragment.this, ads.get(0));
            }
        }

        @Override
        public void onAfter(int id) {
        }
    }

    /**
     * Grid of share targets. The count comes from the label list, each item is a SHARE_MEDIA
     * constant, and each cell shows a label and a colour.
     */
    public class ShareGridAdapter extends BaseAdapter
    {
        public Boolean multiSelect = false;
        private Context context;
        private LayoutInflater inflater;

        static
        {
            fixHelper.fixfunc(new int[]{2684, 2685, 2686, 2687});
        }

        public ShareGridAdapter(Context context)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return SharePhotoFragment.access$2800(SharePhotoFragment.this).size();
        }

        @Override
        public Object getItem(int position) {
            // Position n returns the nth SHARE_MEDIA constant in declaration order.
            return SHARE_MEDIA.values()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            ShareViewHolder holder;
            // A recycled cell keeps its holder in the tag, so its views are not looked up again.
            if (view == null) {
                view = inflater.inflate(R.layout.share_grid_item, container, false);
                holder = new ShareViewHolder();
                holder.container = (RelativeLayout) view.findViewById(R.id.share_item);
                holder.label = (TextView) view.findViewById(R.id.share_item_label);
                holder.thumb = (ImageView) view.findViewById(R.id.share_item_icon);
                view.setTag(holder);
            } else {
                holder = (ShareViewHolder) view.getTag();
            }
            holder.label.setText((String) SharePhotoFragment.access$2800(SharePhotoFragment.this).get(position));
            holder.thumb.setImageResource((Integer) SharePhotoFragment.access$2700(SharePhotoFragment.this).get(position));
            // A new listener is made on each bind with the current position, so a recycled cell
            // shares to the platform it now shows.
            holder.container.setOnClickListener(new SharePhotoFragment$ShareGridAdapter$1(this, position));
            return view;
        }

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
