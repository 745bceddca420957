/*
 * Runs the camera screen: a CameraPreview that opens on resume and releases on pause, six buttons
 * routed through onClick, a focus layer that takes taps and gestures, and a child
 * FilterListFragment toggled by the filter button. As the preview's FrameListener, it reads the
 * sensor orientation whenever a camera opens and then reapplies the flash state and the current
 * filter to it. A capture hands that orientation and a PhotoBitmapListener to the preview. After
 * that, isCapturing blocks further captures until the fragment resumes or a camera error arrives.
 * Helper listeners in this package change its state only through the static accessors and the
 * public focus and filter methods.
 */
package com.belribex.lolicam;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ali.fixHelper;
import com.belribex.lolicam.camera.CameraPreview;
import com.belribex.lolicam.camera.FocusView;
import com.belribex.lolicam.camera.PreviewRenderer;
import com.belribex.lolicam.entity.ImageFilterData;

/**
 * Camera screen. The static accessors below are the only way other
 * classes here reach its private fields.
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener, PreviewRenderer.FrameListener {
    /**
     * Delay in milliseconds passed to both resetFocus and hideFocus.
     */
    private static final int AUTO_FOCUS_DELAY = 2000;
    private CameraPreview cameraPreview;
    private ImageButton btnSettings;
    private ImageButton btnSwitch;
    private ImageButton btnFilter;
    private ImageButton btnFlash;
    private ImageButton btnGallery;
    private ImageButton btnCapture;
    /**
     * Requested preview size in landscape order; fitPreview and openCamera both use it.
     */
    public static final int PREVIEW_WIDTH = 1280;
    public static final int PREVIEW_HEIGHT = 720;
    private String photoPath;
    /**
     * Flash state shown to the user; it stays false when the camera would not turn flash on.
     */
    private boolean isFlashOn;
    /**
     * True from an accepted takePicture until onResume or onCameraError clears it.
     */
    private boolean isCapturing;
    private boolean isFocusing;
    private long lastCaptureTime;
    private DisplayMetrics metrics;
    private FilterListFragment.FilterListener filterListener;
    public FilterListFragment filterFragment;
    private ImageFilterData currentFilter;
    /**
     * Sensor orientation in degrees from Camera.CameraInfo, passed with each capture.
     */
    private int orientation;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{5102, 5103, 5104, 5105, 5106, 5107, 5108, 5109, 5110, 5111, 5112, 5113, 5114, 5115,
                5116, 5117, 5118, 5119});
    }

    static ImageButton getGalleryButton(CameraFragment fragment) {
        return fragment.btnGallery;
    }

    static ImageFilterData setCurrentFilter(CameraFragment fragment, ImageFilterData filter) {
        fragment.currentFilter = filter;
        return filter;
    }

    static String setPhotoPath(CameraFragment fragment, String path) {
        fragment.photoPath = path;
        return path;
    }

    /**
     * Lets classes in this package run the private capture().
     */
    static void takePicture(CameraFragment fragment) {
        fragment.capture();
    }

    static CameraPreview getCameraPreview(CameraFragment fragment) {
        return fragment.cameraPreview;
    }

    static String getPhotoPath(CameraFragment fragment) {
        return fragment.photoPath;
    }

    public CameraFragment() {
    }

    /**
     * Closes the filter panel.
     */
    public void closeFilters() {
        // Only hides the panel; the filter list stays added and keeps its state.
        if (filterFragment != null && !filterFragment.isHidden()) {
            getChildFragmentManager().beginTransaction().hide(filterFragment).commitAllowingStateLoss();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_fragment, container, false);
        findViews(view);
        fitPreview();
        setListeners(view);
        addFilterList();
        return view;
    }

    /**
     * Sizes the preview to the screen width at the frames' 16:9, upright.
     */
    private void fitPreview() {
        metrics = getResources().getDisplayMetrics();
        // Height is width × 1280 / 720, so a 1080-pixel-wide screen gets a 1920-pixel-high
        // preview. Multiplying first keeps integer division from losing the fraction.
        cameraPreview.getLayoutParams().height = metrics.widthPixels * PREVIEW_WIDTH / PREVIEW_HEIGHT;
    }

    private void addFilterList() {
        filterListener = new FilterSelectionListener(this);
        // The list is added already hidden, so it exists with its state before the first tap on
        // the filter button.
        filterFragment = FilterListFragment.newInstance(null, true);
        filterFragment.setFilterListener(filterListener);
        getChildFragmentManager().beginTransaction().add(R.id.camera_filter_container, filterFragment)
                .hide(filterFragment).commitAllowingStateLoss();
    }

    /**
     * A tap focus has started (true) or ended; AUTO_FOCUS_DELAY after the end the ring hides and
     * the camera focuses continuously again.
     */
    public void setFocusing(boolean enabled) {
        // Only a change from true to false schedules the reset, so a repeated false does nothing.
        if (!enabled && isFocusing) {
            cameraPreview.resetFocus(AUTO_FOCUS_DELAY);
            ((FocusView) getView().findViewById(R.id.camera_focus)).hideFocus(AUTO_FOCUS_DELAY);
        }
        isFocusing = enabled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears a capture that was cut off when the screen was left, which would otherwise keep
        // blocking capture().
        isCapturing = false;
        // Reopens the camera id the preview reports, so a switched camera stays selected across
        // pause.
        openCamera(cameraPreview.getCameraId());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause frees only the camera; the preview's other resources are released in onDestroy.
        cameraPreview.releaseCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraPreview.release();
    }

    protected void findViews(View view) {
        cameraPreview = (CameraPreview) view.findViewById(R.id.camera_preview);
        btnSettings = (ImageButton) view.findViewById(R.id.camera_settings);
        btnSwitch = (ImageButton) view.findViewById(R.id.camera_switch);
        btnFilter = (ImageButton) view.findViewById(R.id.camera_filter);
        btnFlash = (ImageButton) view.findViewById(R.id.camera_flash);
        btnGallery = (ImageButton) view.findViewById(R.id.camera_gallery);
        btnCapture = (ImageButton) view.findViewById(R.id.camera_capture);
    }

    private void switchCamera() {
        cameraPreview.switchCamera();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.camera_settings) {
            SettingActivity.start(getActivity());
        } else if (id == R.id.camera_switch) {
            switchCamera();
        } else if (id == R.id.camera_flash) {
            setFlash(!isFlashOn);
        } else if (id == R.id.camera_filter && filterFragment.isHidden()) {
            getChildFragmentManager().beginTransaction().show(filterFragment).commitAllowingStateLoss();
        } else if (id == R.id.camera_filter) {
            closeFilters();
        } else if (id == R.id.camera_gallery) {
            ((MainActivity) getActivity()).showPicker();
        } else if (id == R.id.camera_capture) {
            capture();
        }
    }

    private void setListeners(View view) {
        for (ImageButton button : new ImageButton[]{btnSettings, btnSwitch, btnFilter, btnFlash, btnGallery,
                btnCapture}) {
            // Every button shares this fragment as its click listener, so onClick tells them apart
            // by view id.
            button.setOnClickListener(this);
        }
        FocusView focusView = (FocusView) view.findViewById(R.id.camera_focus);
        // The focus view gets two listeners: one for tap-to-focus and one for gestures such as
        // taps, swipes, double taps and long presses.
        focusView.setOnFocusTapListener(new FocusTapListener(this, focusView));
        focusView.setOnTouchListener(new CameraTouchListener(this, true));
        cameraPreview.setFrameListener(this);
    }

    /**
     * Takes a photo for the PhotoBitmapListener; ignored while one is being taken.
     */
    private void capture() {
        if (!isCapturing) {
            lastCaptureTime = System.currentTimeMillis();
            // isCapturing takes the preview's answer, so a refused takePicture leaves capture open
            // for another try.
            isCapturing = cameraPreview.takePicture(orientation, new PhotoBitmapListener(this));
        }
    }

    private void setFlash(boolean enabled) {
        // Reports on only when it was both asked for and accepted. Asking for off always shows
        // off, whatever setFlash returns.
        isFlashOn = cameraPreview.setFlash(enabled) && enabled;
        btnFlash.setImageResource(isFlashOn ? R.drawable.camera_ic_flash_on : R.drawable.camera_ic_flash_off);
        btnFlash.setContentDescription(getString(isFlashOn ? R.string.camera_flash_on : R.string.camera_flash_off));
    }

    @Override
    public void onCameraOpened(Camera camera, int cameraId, boolean front) {
        // Orientation is read again on each open, so switching between front and back cameras
        // updates it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        orientation = info.orientation;
        // A freshly opened camera has no focus run in progress.
        isFocusing = false;
        // Reapplies the last shown flash state; a camera that refuses flash ends up off.
        setFlash(isFlashOn);
        // Keeps the chosen filter across switches and reopens; after a cancel it is null.
        cameraPreview.setFilter(currentFilter);
    }

    @Override
    public void onCameraError(Exception exception) {
        isCapturing = false;
        Toast.makeText(getActivity(), R.string.camera_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFrame() {
    }

    private void openCamera(int index) {
        cameraPreview.openCamera(index, PREVIEW_WIDTH, PREVIEW_HEIGHT);
    }
}
