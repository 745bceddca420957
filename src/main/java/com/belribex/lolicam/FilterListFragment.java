package com.belribex.lolicam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Filter picker fragment. Its native methods can be called only after the static block has run,
 * which happens when the class is first initialized, before any instance exists.
 */
public class FilterListFragment extends BaseFragment {
    /**
     * Must match the literal key that newInstance writes. Nothing links the two, so renaming one
     * alone breaks reading the flag back.
     */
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
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment. That thread must have one, normally the main thread.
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
            ImageFilterData filter = (ImageFilterData) message.obj;
            access$2900(FilterListFragment.this).notifyDataSetChanged();
            if (message.what == MSG_DOWNLOADED) {
                // Applied only if it is still the chosen one.
                if (access$2800(FilterListFragment.this).indexOf(filter) == access$2900(FilterListFragment.this).getSelected()) {
                    a(filter);
                }
            } else if (getActivity() != null) {
                access$3100(FilterListFragment.this).setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.filters_download_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private FilterListener listener;
    private List<Object> items;
    private static final int MSG_DOWNLOADED = 2;
    private static final int MSG_DOWNLOAD_FAILED = 3;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{4595, 4596, 4597, 4598, 4599, 4600, 4601, 4602, 4603, 4604, 4605, 4606, 4607, 4608,
                4609, 4610, 4611, 4612, 4613, 4614});
    }

    /**
     * Static accessors that let the nested listener and runnable classes read or call this
     * fragment's private members.
     */
    static FilterListener access$2400(FilterListFragment fragment) {
        return fragment.listener;
    }

    static void access$2500(FilterListFragment fragment, int position) {
        fragment.e(position);
    }

    static void access$2600(FilterListFragment fragment, String filterName) {
        fragment.f(filterName);
    }

    static void access$2700(FilterListFragment fragment) {
        fragment.au();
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

        /**
         * Takes the same parameters as SeekBar.OnSeekBarChangeListener.onProgressChanged, so a
         * seek bar event can be forwarded unchanged.
         */
        void onProgressChanged(SeekBar seekBar, int i, boolean z);
    }

    /**
     * The image path is stored under CutpasteActivity.KEY_IMAGE_PATH and the flag under
     * "is_camera_filter". Anything reading the bundle needs these exact keys.
     */
    public static FilterListFragment newInstance(String imagePath, boolean isCameraFilter) {
        FilterListFragment fragment = new FilterListFragment();
        Bundle args = new Bundle();
        args.putString(CutpasteActivity.KEY_IMAGE_PATH, imagePath);
        args.putBoolean("is_camera_filter", isCameraFilter);
        fragment.g(args);
        return fragment;
    }

    protected void a() {
        imagePath = getArguments() == null ? null : getArguments().getString(CutpasteActivity.KEY_IMAGE_PATH);
        isCameraFilter = getArguments() != null && getArguments().getBoolean(KEY_IS_CAMERA_FILTER);
        items = new ArrayList<Object>(av());
        Collections.sort(items, new FilterListFragment$3(this));
        adapter = new FilterAdapter(getActivity(), items, handler);
    }

    public void a(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Applies a filter on the device (the listener hears it and, for a LUT, the intensity bar
     * shows at full), or downloads its pack first.
     */
    public void a(ImageFilterData filter) {
        if (!filter.isLocal()) {
            e(filter.getName());
            return;
        }
        d(filter.getTitle());
        seekBar.setProgress(seekBar.getMax());
        if (filter.getLutPath() == null) {
            seekBarLayout.setVisibility(View.GONE);
        } else {
            e();
        }
        if (listener != null) {
            listener.onFilterSelected(filter);
        }
    }

    public void a(boolean cameraFilter) {
        isCameraFilter = cameraFilter;
    }

    @Override
    @Nullable
    public View a(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filters_list, container, false);
        a();
        d(view);
        e(view);
        return view;
    }

    private void at() {
        new Thread(new FilterListFragment$4(this)).start();
    }

    public SeekBar b() {
        return seekBar;
    }

    protected void d(View view) {
        seekBarLayout = (RelativeLayout) view.findViewById(R.id.filters_seekbar_layout);
        listLayout = (RelativeLayout) view.findViewById(R.id.filters_list_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.filters_recycler);
        seekBar = (SeekBar) view.findViewById(R.id.filters_seekbar);
        titleText = (TextView) view.findViewById(R.id.filters_title);
    }

    /**
     * Finds the packs already unzipped on the device (run off the main thread).
     */
    private void au() {
        for (Object item : items) {
            ImageFilterData filter = (ImageFilterData) item;
            // Where ResourceDownloader unzips the pack of a filter: <base>/<name>2341<name>/<name>.
            File dir = new File(StorageUtils.baseDir, filter.getName() + "2341" + filter.getName() + "/" + filter.getName());
            if (filter.getUrl() != null && filter.getPath() == null && dir.isDirectory()) {
                filter.setPath(dir.getPath());
            }
        }
    }

    public void d(String title) {
        titleText.setText(title);
    }

    /**
     * Shows the intensity bar.
     */
    public void e() {
        seekBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the filter: hides the intensity bar and tells the listener.
     */
    public void f() {
        seekBarLayout.setVisibility(View.GONE);
        adapter.setSelected(-1);
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void e(String filterName) {
        new Thread(new FilterListFragment$2(this, filterName)).start();
    }

    private void e(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        adapter.setSelected(position);
        a((ImageFilterData) items.get(position));
    }

    /**
     * Downloads and unzips the pack of the named filter (off the main thread), then tells the
     * handler whether it is now on the device.
     */
    private void f(String filterName) {
        for (Object item : items) {
            ImageFilterData filter = (ImageFilterData) item;
            if (!filter.getName().equals(filterName)) {
                continue;
            }
            try {
                String dir = ResourceDownloader.downloadAndExtract(ApiHelper.resolve(filter.getUrl()),
                        ResourceDownloader.createDirectory(StorageUtils.CACHE_PATH));
                if (dir != null) {
                    filter.setPath(dir + File.separator + filterName);
                }
            } catch (Exception e) {
                Log.e("FilterListFragment", "download of " + filterName + " failed", e);
            }
            handler.obtainMessage(filter.isLocal() ? MSG_DOWNLOADED : MSG_DOWNLOAD_FAILED, filter).sendToTarget();
        }
    }

    private List<ImageFilterData> av() {
        Reader reader = new InputStreamReader(getResources().openRawResource(R.raw.filters_list));
        try {
            return new Gson().fromJson(reader, new FilterListFragment$6(this).getType());
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void h() {
        super.h();
        at();
    }

    @Override
    public void i() {
        super.i();
        // Results that arrive while stopped are dropped; the next start looks at the packs again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void j() {
        super.j();
        recyclerView.setAdapter(null);
    }

    private void e(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        seekBar.setOnSeekBarChangeListener(new FilterListFragment$1(this));
        seekBarLayout.setVisibility(View.GONE);
    }
}
