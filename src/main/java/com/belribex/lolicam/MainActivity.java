/*
 * Hosts the camera fragment and a photo picker fragment that slides up over it. On first creation
 * it adds both with the picker hidden; after recreation it reuses the fragments the manager
 * restored. It also applies the saved push setting at startup, and back presses close the picker,
 * then the filter panel, before leaving.
 */
package com.belribex.lolicam;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ali.fixHelper;
import com.belribex.lolicam.helper.PushHelper;

public class MainActivity extends BaseActivity {
    /**
     * Points at the live activity; the static block nulls it, and onDestroy clears it only if no
     * newer instance has replaced it.
     */
    public static MainActivity instance;
    private SelectPhotoFragment selectPhotoFragment;
    private CameraFragment cameraFragment;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{1749, 1750, 1751, 1752, 1753, 1754, 1755, 1756});
        initStaticFields();
    }

    static CameraFragment access$2400(MainActivity activity) {
        return activity.cameraFragment;
    }

    static void initStaticFields() {
        instance = null;
    }

    @Override
    protected void initViews() {
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the manager has already re-added both fragments, so they are found
        // here; on a fresh start both come back null.
        cameraFragment = (CameraFragment) manager.findFragmentById(R.id.camera_container);
        selectPhotoFragment = (SelectPhotoFragment) manager.findFragmentById(R.id.picker_container);
    }

    @Override
    protected void initData() {
        // Both fragments are created and added together, so the camera fragment alone decides
        // whether to create them.
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            selectPhotoFragment = new SelectPhotoFragment();
            addFragments();
        }
        selectPhotoFragment.setSelectionListener(new MainActivity$1(this));
        // Push is on by default: its service starts as the app opens.
        LoliCamApplication.instance.setPushEnabled(this, PushHelper.isEnabled(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        initViews();
        initData();
    }

    private void hidePicker() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out)
                .hide(selectPhotoFragment).commitAllowingStateLoss();
    }

    /**
     * commitNow runs the transaction at once, so both fragments are added and the picker hidden
     * before initData goes on.
     */
    private void addFragments() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.camera_container, cameraFragment)
                .add(R.id.picker_container, selectPhotoFragment)
                .hide(selectPhotoFragment)
                .commitNow();
    }

    /**
     * commitAllowingStateLoss lets show and hide run even after state is saved, though the change
     * is lost if the activity is then recreated.
     */
    public void showPicker() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out)
                .show(selectPhotoFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (selectPhotoFragment != null && !selectPhotoFragment.isHidden()) {
            hidePicker();
        } else if (cameraFragment.filterFragment != null && !cameraFragment.filterFragment.isHidden()) {
            cameraFragment.closeFilters();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
