package com.belribex.lolicam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.FilterAdapter;
import com.belribex.lolicam.entity.ImageFilterData;

import java.util.List;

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
        public native void handleMessage(Message message);
    };
    private FilterListener listener;
    private List<Object> items;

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

    protected native void a();

    public native void a(FilterListener listener);

    public native void a(ImageFilterData filter);

    public native void a(boolean cameraFilter);

    @Override
    @Nullable
    public native View a(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    private native void at();

    public native SeekBar b();

    protected native void d(View view);

    private native void au();

    public native void d(String title);

    public native void e();

    public native void f();

    private native void e(String filterName);

    private native void e(int position);

    private native void f(String filterName);

    private native List<ImageFilterData> av();

    @Override
    public native void h();

    @Override
    public native void i();

    @Override
    public native void j();

    private native void e(View view);
}
