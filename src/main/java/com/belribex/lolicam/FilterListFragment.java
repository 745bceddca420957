/*
 * Shows a horizontal list of image filters read from a bundled JSON resource, sorted by their
 * order value, and reports the chosen filter and its strength to a FilterListener. onCreateView
 * loads and sorts the list, builds the adapter around the shared handler, then finds views and
 * wires listeners; onStart sets paths for non-local filters on a worker thread. Taps arrive as
 * handler messages from the adapter, and a tap on a non-local filter starts a worker-thread
 * download whose result comes back through the same handler on the main thread. onStop clears all
 * handler work still queued, so results pending at that moment are dropped.
 */
package com.belribex.lolicam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.FilterAdapter;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.util.ResourceDownloader;
import com.belribex.lolicam.util.StorageUtils;
import com.google.gson.Gson;
import com.belribex.lolicam.entity.ImageFilterData;

import java.util.List;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class FilterListFragment extends BaseFragment {
    private static final String KEY_IS_CAMERA_FILTER = "is_camera_filter";
    private String imagePath;
    private boolean isCameraFilter;
    private FilterAdapter adapter;
    private RelativeLayout seekBarLayout;
    private RelativeLayout listLayout;
    private RecyclerView recyclerView;
    private SeekBar seekBar;
    private TextView titleText;
    /**
     * Main-thread handler shared with the adapter and worker threads: click messages carry the
     * position in arg1, and every other message carries the ImageFilterData a download just
     * handled.
     */
    private Handler handler = new Handler() {
        static {
            // Registers the implementations of this class's native methods.
            fixHelper.fixfunc(new int[]{4218, 1});
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == FilterAdapter.MSG_ITEM_CLICK) {
                access$2500(FilterListFragment.this, message.arg1);
                return;
            }
            // Download result: the list is refreshed first so the item shows its new state, then
            // the filter is applied only if it is local now and still the selected position, so a
            // tap elsewhere in the meantime wins.
            ImageFilterData filter = (ImageFilterData) message.obj;
            adapter.notifyDataSetChanged();
            if (filter.isLocal()) {
                if (items.indexOf(filter) == adapter.getSelected()) {
                    selectFilter(filter);
                }
            } else if (getActivity() != null) {
                access$3100(FilterListFragment.this).setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.filters_download_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private FilterListener listener;
    /**
     * Holds ImageFilterData entries sorted by order; positions here are the adapter positions used
     * by click messages and getSelected.
     */
    private List<Object> items;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{4595, 4596, 4597, 4598, 4599, 4600, 4601, 4602, 4603, 4604, 4605, 4606, 4607, 4608,
                4609, 4610, 4611, 4612, 4613, 4614});
    }

    static FilterListener access$2400(FilterListFragment fragment) {
        return fragment.listener;
    }

    static void access$2500(FilterListFragment fragment, int position) {
        fragment.clickFilter(position);
    }

    static void access$2600(FilterListFragment fragment, String filterName) {
        fragment.download(filterName);
    }

    static void access$2700(FilterListFragment fragment) {
        fragment.setFilterPaths();
    }

    static List access$2800(FilterListFragment fragment) {
        return fragment.items;
    }

    static FilterAdapter access$2900(FilterListFragment fragment) {
        return fragment.adapter;
    }

    static Handler access$3000(FilterListFragment fragment) {
        return fragment.handler;
    }

    static RelativeLayout access$3100(FilterListFragment fragment) {
        return fragment.seekBarLayout;
    }

    public interface FilterListener {
        void onCancel();

        void onFilterSelected(ImageFilterData imageFilterData);

        void onProgressChanged(SeekBar seekBar, int i, boolean z);
    }

    /**
     * Arguments survive fragment recreation and initData reads both back; the literal key here
     * equals KEY_IS_CAMERA_FILTER.
     */
    public static FilterListFragment newInstance(String imagePath, boolean isCameraFilter) {
        FilterListFragment fragment = new FilterListFragment();
        Bundle args = new Bundle();
        args.putString(CutpasteActivity.KEY_IMAGE_PATH, imagePath);
        args.putBoolean("is_camera_filter", isCameraFilter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onCreateView, so the list and adapter are rebuilt each time the view is, and the
     * arguments set by newInstance must be present. Example: filters with order 3, 1, 2 end up
     * listed as 1, 2, 3.
     */
    protected void initData() {
        imagePath = getArguments().getString(CutpasteActivity.KEY_IMAGE_PATH);
        isCameraFilter = getArguments().getBoolean(KEY_IS_CAMERA_FILTER);
        items = new ArrayList<Object>(loadFilters());
        Collections.sort(items, new FilterListFragment$3(this));
        adapter = new FilterAdapter(getActivity(), items, handler);
    }

    public void setFilterListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * A non-local filter only starts a download, and the handler calls back here when it finishes.
     * A local one resets strength to the seek bar maximum and shows the bar only when the filter
     * has a LUT path.
     */
    public void selectFilter(ImageFilterData filter) {
        if (!filter.isLocal()) {
            startDownload(filter.getName());
            return;
        }
        setTitle(filter.getTitle());
        seekBar.setProgress(seekBar.getMax());
        seekBarLayout.setVisibility(filter.getLutPath() == null ? View.GONE : View.VISIBLE);
        if (listener != null) {
            listener.onFilterSelected(filter);
        }
    }

    public void setCameraFilter(boolean cameraFilter) {
        isCameraFilter = cameraFilter;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filters_list, container, false);
        initData();
        findViews(view);
        setListeners(view);
        return view;
    }

    private void refreshFilters() {
        new Thread(new FilterListFragment$4(this)).start();
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    protected void findViews(View view) {
        seekBarLayout = (RelativeLayout) view.findViewById(R.id.filters_seekbar_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.filters_recycler);
        seekBar = (SeekBar) view.findViewById(R.id.filters_seekbar);
        titleText = (TextView) view.findViewById(R.id.filters_title);
    }

    /**
     * Runs on a worker thread from refreshFilters; each non-local filter gets a path built from
     * the storage base directory and its name, while local filters keep theirs.
     */
    private void setFilterPaths() {
        for (Object item : items) {
            ImageFilterData filter = (ImageFilterData) item;
            String name = filter.getName();
            if (!filter.isLocal()) {
                // Where ResourceDownloader unzips a pack.
                filter.setPath(StorageUtils.baseDir + "/" + name + "2341" + name + "/" + name);
            }
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void showSeekBar() {
        seekBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the selection (-1 means none) and hides the strength bar before telling the listener.
     */
    public void cancelFilter() {
        seekBarLayout.setVisibility(View.GONE);
        adapter.setSelected(-1);
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void startDownload(String filterName) {
        new Thread(new FilterListFragment$2(this, filterName)).start();
    }

    private void clickFilter(int position) {
        // A tap on the chosen filter cancels it.
        if (position == adapter.getSelected()) {
            cancelFilter();
            return;
        }
        // Selection is stored before selectFilter so a later download result can be compared with
        // it.
        adapter.setSelected(position);
        selectFilter((ImageFilterData) items.get(position));
    }

    /**
     * Runs on the worker thread from startDownload. Each filter whose name matches is downloaded,
     * extracted under the cache directory and given the extracted folder plus its name as path; on
     * any exception its path stays as it was.
     */
    private void download(String filterName) {
        for (Object item : items) {
            ImageFilterData filter = (ImageFilterData) item;
            if (filter.getName().equals(filterName)) {
                try {
                    filter.setPath(ResourceDownloader.downloadAndExtract(ApiHelper.resolve(filter.getUrl()),
                            ResourceDownloader.createDirectory(StorageUtils.CACHE_PATH)) + File.separator + filterName);
                } catch (Exception ignored) {
                }
                // Sent whether or not the download worked; the handler tells the two cases apart
                // by isLocal.
                handler.obtainMessage(0, filter).sendToTarget();
            }
        }
    }

    /**
     * Parses the raw JSON resource into a list, with the $6 TypeToken giving Gson the element
     * type.
     */
    private List<ImageFilterData> loadFilters() {
        return new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.filters_list)),
                new FilterListFragment$6(this).getType());
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshFilters();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes queued download results and refresh posts so none of them touch the views after
        // the fragment stops.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Horizontal list, with seek bar changes passed to the listener through $1.
     */
    private void setListeners(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        seekBar.setOnSeekBarChangeListener(new FilterListFragment$1(this));
    }
}
