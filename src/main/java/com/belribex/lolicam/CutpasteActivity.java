package com.belribex.lolicam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.SeekBar;

import com.belribex.lolicam.entity.Adjustment;
import com.belribex.lolicam.entity.ImageFilterData;

/**
 * The photo editor: opens the photo named by KEY_IMAGE_PATH and hosts the editing tools.
 */
public class CutpasteActivity extends BaseActivity implements CutPhotoFragment.RatioListener,
        FilterListFragment.FilterListener, AdjustListFragment.Listener {
    public static final String KEY_IMAGE_PATH = "image_path";

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l();
        m();
    }

    @Override
    protected void l() {
    }

    @Override
    protected void m() {
    }

    /**
     * The photo as edited so far.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onRatioChanged(float ratio) {
    }

    @Override
    public void onFlipChanged(boolean flipped) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFilterSelected(ImageFilterData imageFilterData) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
    }

    @Override
    public void onAdjustmentSelected(Adjustment adjustment) {
    }

    @Override
    public void onValueChanged(int value) {
    }
}
