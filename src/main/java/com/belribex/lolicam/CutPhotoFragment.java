/*
 * Runs the crop screen: a crop view over a faded copy of the photo, a horizontal list of aspect
 * ratios, and reset, confirm, rotate and flip buttons. The photo is loaded after the view is built
 * by an InitRunnable that reads it from the hosting CutpasteActivity, so the host must be that
 * activity. Ratio, rotation and flip are kept in public fields and applied to both image views.
 * Flip changes, and ratio changes from the list or reset, are reported to the RatioListener, which
 * must be set before any of them.
 */
package com.belribex.lolicam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.RatioAdapter;
import com.belribex.lolicam.util.BitmapUtils;
import com.belribex.lolicam.util.StorageUtils;
import com.belribex.lolicam.util.recycler.ClickDispatcher;
import com.belribex.lolicam.widget.cropper.BgImageView;
import com.belribex.lolicam.widget.cropper.CropImageView;

import java.io.File;

/**
 * Crop screen. Its public flags and ratio can be changed by any
 * class.
 */
public class CutPhotoFragment extends BaseFragment {
    private RelativeLayout toolbar;
    private ImageView btnReset;
    private ImageView btnConfirm;
    private RecyclerView filterList;
    private CropImageView cropImage;
    private BgImageView bgImage;
    private ImageView btnRotate;
    private ImageView btnFlip;
    private RatioListener listener;
    private RatioAdapter adapter;
    /**
     * Set in onCreateView. It is cleared in onDestroyView only if it still points at this
     * fragment, so an older fragment's teardown does not unset a newer one.
     */
    public static CutPhotoFragment instance;

    /**
     * True from the end of findViews until onDestroyView; setRatio touches the crop view only
     * then.
     */
    private boolean isInitialized = false;
    public boolean isFlipped = false;
    public boolean isRotated = false;
    /**
     * Last chosen ratio. It is kept even without a view and applied by InitRunnable once the photo
     * is set; reset uses 0.
     */
    public float ratio = 0.0F;
    public boolean isCropping = false;

    // Binds the hot-fixed native method bodies, then sets the static state.
    static {
        fixHelper.fixfunc(new int[]{2334, 2335, 2336, 2337, 2338, 2339, 2340, 2341, 2342, 2343, 2344, 2345, 2346, 2347});
        initStatics();
    }

    static RatioAdapter getAdapter(CutPhotoFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Forwards position to the private selectRatioAt(int) unchanged.
     */
    static void selectRatioAt(CutPhotoFragment fragment, int position) {
        fragment.selectRatioAt(position);
    }

    static BgImageView getBgImage(CutPhotoFragment fragment) {
        return fragment.bgImage;
    }

    static CropImageView getCropImage(CutPhotoFragment fragment) {
        return fragment.cropImage;
    }

    static RatioListener getListener(CutPhotoFragment fragment) {
        return fragment.listener;
    }

    static void initStatics() {
        instance = null;
    }

    // The bitmap is not used here.
    public static CutPhotoFragment newInstance(Bitmap bitmap) {
        return new CutPhotoFragment();
    }

    private void initRatioList() {
        adapter = new RatioAdapter();
        filterList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(adapter);
        // Taps go to RatioItemClickListener, which marks the entry, applies its ratio and reports
        // it.
        ClickDispatcher.attach(filterList).setOnItemClickListener(new RatioItemClickListener(this));
    }

    private void confirm() {
        // Confirm: crops, saves and hands on the photo.
        Bitmap cropped = cropImage.getCroppedBitmap();
        // When the crop view gives no bitmap, nothing is saved or handed on.
        if (cropped != null) {
            // mkdirs does nothing when the folder exists. The time in the name keeps crops made in
            // different milliseconds from overwriting each other.
            new File(StorageUtils.CACHE_PATH).mkdirs();
            String path = StorageUtils.CACHE_PATH + "/crop_" + System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveBitmap(cropped, path);
            ((CutpasteActivity) getActivity()).onCropped(cropped, path);
        }
    }

    private void reset() {
        // Reset: the photo as it came, the free ratio.
        setFlipped(false);
        // Rotates by the negative of the angle the crop view reports, turning the photo back to
        // its starting angle.
        rotate(-cropImage.getImageRotation());
        // selectRatio marks the entry for 0 and applies it but never calls the listener, so the
        // listener is told on the next line.
        selectRatio(0);
        listener.onRatioChanged(0);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Before findViews, only the field changes, and InitRunnable applies it later.
        if (isInitialized) {
            cropImage.setAspectRatio(ratio);
        }
    }

    private void selectRatioAt(int position) {
        setRatio(adapter.getRatio(position));
    }

    private void rotate(float degrees) {
        // Both views turn by the same whole degrees, so the backdrop stays lined up under the crop
        // frame.
        cropImage.rotateImage((int) degrees);
        bgImage.rotateImage((int) degrees);
        // Derived from the crop view's reported angle rather than counted here.
        isRotated = cropImage.getImageRotation() != 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInitialized = false;
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_fragment_cut, container, false);
        instance = this;
        findViews(view);
        initRatioList();
        // Deferred with post; InitRunnable checks when it runs that the view still exists.
        view.post(new InitRunnable(this));
        return view;
    }

    protected void findViews(View view) {
        toolbar = (RelativeLayout) view.findViewById(R.id.editor_cut_toolbar);
        btnReset = (ImageView) view.findViewById(R.id.editor_cut_reset);
        btnConfirm = (ImageView) view.findViewById(R.id.editor_cut_confirm);
        btnRotate = (ImageView) view.findViewById(R.id.editor_cut_rotate);
        btnFlip = (ImageView) view.findViewById(R.id.editor_cut_flip);
        filterList = (RecyclerView) view.findViewById(R.id.editor_cut_ratios);
        cropImage = (CropImageView) view.findViewById(R.id.editor_cut_crop);
        bgImage = (BgImageView) view.findViewById(R.id.editor_cut_bg);
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        };
        for (View button : new View[]{btnReset, btnConfirm, btnRotate, btnFlip}) {
            button.setOnClickListener(clicks);
        }
        // Set last, once every view field has been filled.
        isInitialized = true;
    }

    public void setRatioListener(RatioListener listener) {
        this.listener = listener;
    }

    /**
     * Also used for the crop view, which is passed here as a BgImageView.
     */
    public void applyFlip(BgImageView view, boolean isFlipped) {
        view.setFlipped(isFlipped);
    }

    public void setFlipped(boolean isFlipped) {
        this.isFlipped = isFlipped;
        applyFlip(cropImage, isFlipped);
        applyFlip(bgImage, isFlipped);
        // Every flip, from the button or from reset, reaches the listener, so it must be set.
        listener.onFlipChanged(isFlipped);
    }

    public void selectRatio(float ratio) {
        // indexOf maps the ratio back to its list entry, so the list and the crop view agree.
        adapter.setSelected(adapter.indexOf(ratio));
        setRatio(ratio);
    }

    private void handleClick(View view) {
        // Compared by identity with the four buttons that findViews gave this listener.
        if (view == btnReset) {
            reset();
        } else if (view == btnConfirm) {
            confirm();
        } else if (view == btnRotate) {
            rotate(90);
        } else if (view == btnFlip) {
            setFlipped(!isFlipped);
        }
    }

    /**
     * Told of ratio changes from a list tap or reset, and of every flip change.
     */
    public interface RatioListener {
        void onRatioChanged(float ratio);

        void onFlipChanged(boolean flipped);
    }
}
