package com.belribex.lolicam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.belribex.lolicam.camera.LutImageFilter;
import com.belribex.lolicam.entity.Adjustment;
import com.belribex.lolicam.entity.ImageFilterData;
import com.belribex.lolicam.util.BitmapUtils;
import com.belribex.lolicam.widget.cropper.BgImageView;

import java.util.List;

/**
 * The photo editor: opens the photo named by KEY_IMAGE_PATH on the crop tool, then hosts the
 * filter, adjustment, sticker and share tools and applies their choices to the photo.
 */
public class CutpasteActivity extends BaseActivity implements CutPhotoFragment.RatioListener,
        FilterListFragment.FilterListener, AdjustListFragment.Listener, View.OnClickListener {
    public static final String KEY_IMAGE_PATH = "image_path";
    /**
     * Longest side the editor works at; larger photos are decoded sampled down.
     */
    private static final int MAX_SIZE = 2048;
    private static final String TAG_CROP = "crop";

    private BgImageView photoView;
    private BgImageView backgroundView;
    private View tabCrop;
    private View tabFilter;
    private View tabAdjust;
    private View tabSticker;
    private View tabShare;

    private String imagePath;
    /**
     * The cropped photo that filters and adjustments start from.
     */
    private Bitmap baseBitmap;
    /**
     * The last result of the filter and adjustments, at full intensity.
     */
    private Bitmap filteredBitmap;
    /**
     * The photo as shown and handed on.
     */
    private Bitmap bitmap;
    private LutImageFilter imageFilter;
    private Adjustment adjustment;
    private int intensity = 100;
    private float ratio;
    private boolean cropDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity);
        l();
        m();
    }

    @Override
    protected void l() {
        photoView = (BgImageView) findViewById(R.id.editor_photo);
        backgroundView = (BgImageView) findViewById(R.id.editor_background);
        tabCrop = findViewById(R.id.editor_tab_crop);
        tabFilter = findViewById(R.id.editor_tab_filter);
        tabAdjust = findViewById(R.id.editor_tab_adjust);
        tabSticker = findViewById(R.id.editor_tab_sticker);
        tabShare = findViewById(R.id.editor_tab_share);
    }

    @Override
    protected void m() {
        imagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
        baseBitmap = imagePath == null ? null : decode(imagePath);
        if (baseBitmap == null) {
            Toast.makeText(this, R.string.editor_open_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showBitmap(baseBitmap);
        tabCrop.setOnClickListener(this);
        tabFilter.setOnClickListener(this);
        tabAdjust.setOnClickListener(this);
        tabSticker.setOnClickListener(this);
        tabShare.setOnClickListener(this);
        showCrop();
    }

    /**
     * Decodes an image file, sampled down so that its longest side is at most MAX_SIZE.
     */
    private static Bitmap decode(String path) {
        List<Integer> size = BitmapUtils.readImageSize(path);
        if (size == null || size.get(0) <= 0 || size.get(1) <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(size.get(0), size.get(1)) / sample > MAX_SIZE) {
            sample *= 2;
        }
        return BitmapUtils.decodeSampledBitmap(path, sample);
    }

    /**
     * The photo as edited so far.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    private void showBitmap(Bitmap shown) {
        bitmap = shown;
        photoView.setImageBitmap(shown);
    }

    /**
     * Shows the image of the sticker tool, its transparent margins trimmed off: behind the photo
     * when it is a background, else pasted in the middle of the photo at a third of its size.
     */
    public void showSticker(String path, boolean background) {
        Bitmap image = decode(path);
        if (image == null) {
            return;
        }
        List<Integer> bounds = BitmapUtils.computeTrimBounds(null, image);
        // bounds: top, left, right, bottom, width, height.
        Bitmap trimmed = Bitmap.createBitmap(image, bounds.get(1), bounds.get(0), bounds.get(4), bounds.get(5));
        if (background) {
            backgroundView.setImageBitmap(trimmed);
            return;
        }
        Bitmap pasted = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        float scale = Math.min(pasted.getWidth(), pasted.getHeight()) / 3f / Math.max(trimmed.getWidth(), trimmed.getHeight());
        float w = trimmed.getWidth() * scale;
        float h = trimmed.getHeight() * scale;
        RectF place = new RectF((pasted.getWidth() - w) / 2, (pasted.getHeight() - h) / 2,
                (pasted.getWidth() + w) / 2, (pasted.getHeight() + h) / 2);
        new Canvas(pasted).drawBitmap(trimmed, null, place, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The sticker becomes part of the photo that later filters start from.
        baseBitmap = pasted;
        filteredBitmap = null;
        releaseFilter();
        showBitmap(pasted);
    }

    private void showCrop() {
        CutPhotoFragment fragment = CutPhotoFragment.newInstance(bitmap);
        fragment.a((CutPhotoFragment.RatioListener) this);
        fragment.b(ratio);
        getSupportFragmentManager().beginTransaction().replace(R.id.editor_full, fragment, TAG_CROP).commit();
        selectTab(tabCrop);
    }

    /**
     * The crop tool's result, saved at path: the photo from now on. The filter tool opens on it.
     */
    public void onCropped(Bitmap cropped, String path) {
        cropDone = true;
        imagePath = path;
        baseBitmap = cropped;
        filteredBitmap = null;
        releaseFilter();
        showBitmap(cropped);
        closeFullScreen();
        showFilters();
    }

    private void showFilters() {
        FilterListFragment fragment = FilterListFragment.newInstance(imagePath, false);
        fragment.a((FilterListFragment.FilterListener) this);
        showTool(fragment, tabFilter);
    }

    private void showTool(Fragment fragment, View tab) {
        getSupportFragmentManager().beginTransaction().replace(R.id.editor_tool, fragment).commit();
        selectTab(tab);
    }

    private void closeFullScreen() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.editor_full);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    private void selectTab(View tab) {
        tabCrop.setSelected(tab == tabCrop);
        tabFilter.setSelected(tab == tabFilter);
        tabAdjust.setSelected(tab == tabAdjust);
        tabSticker.setSelected(tab == tabSticker);
        tabShare.setSelected(tab == tabShare);
    }

    @Override
    public void onClick(View view) {
        if (view == tabCrop) {
            showCrop();
        } else if (view == tabFilter) {
            closeFullScreen();
            showFilters();
        } else if (view == tabAdjust) {
            closeFullScreen();
            AdjustListFragment fragment = AdjustListFragment.newInstance();
            fragment.a((AdjustListFragment.Listener) this);
            showTool(fragment, tabAdjust);
        } else if (view == tabSticker) {
            closeFullScreen();
            showTool(new StickerCategoryFragment(), tabSticker);
        } else if (view == tabShare) {
            getSupportFragmentManager().beginTransaction().replace(R.id.editor_full, new SharePhotoFragment()).commit();
            selectTab(tabShare);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment full = getSupportFragmentManager().findFragmentById(R.id.editor_full);
        // Back on the first crop leaves the editor; otherwise it closes the crop or share screen.
        if (full != null && (cropDone || !(full instanceof CutPhotoFragment))) {
            closeFullScreen();
            selectTab(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRatioChanged(float ratio) {
        // Kept for the next time the crop tool opens.
        this.ratio = ratio;
    }

    @Override
    public void onFlipChanged(boolean flipped) {
        // The background turns with the photo.
        backgroundView.setFlipped(flipped);
    }

    private LutImageFilter filter() {
        if (imageFilter == null) {
            imageFilter = new LutImageFilter(this, baseBitmap, true);
            imageFilter.setResultListener(new LutImageFilter.ResultListener() {
                @Override
                public void onResult(final Bitmap result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFiltered(result);
                        }
                    });
                }
            });
        }
        return imageFilter;
    }

    private void releaseFilter() {
        if (imageFilter != null) {
            imageFilter.release();
            imageFilter = null;
        }
    }

    private void onFiltered(Bitmap result) {
        if (result == null || isFinishing()) {
            return;
        }
        filteredBitmap = result;
        blend();
    }

    /**
     * Shows the filtered photo over the base photo at the chosen intensity.
     */
    private void blend() {
        if (filteredBitmap == null) {
            showBitmap(baseBitmap);
        } else if (intensity >= 100) {
            showBitmap(filteredBitmap);
        } else {
            Bitmap target = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            showBitmap(BitmapUtils.applyAlpha(filteredBitmap, target, intensity));
        }
    }

    @Override
    public void onCancel() {
        filteredBitmap = null;
        releaseFilter();
        showBitmap(baseBitmap);
    }

    @Override
    public void onFilterSelected(ImageFilterData imageFilterData) {
        intensity = 100;
        if (imageFilterData.getLutPath() == null) {
            // The original: no filter.
            onCancel();
            return;
        }
        onFiltered(filter().applyFilter(imageFilterData));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        intensity = seekBar.getMax() > 0 ? i * 100 / seekBar.getMax() : 100;
        blend();
    }

    @Override
    public void onAdjustmentSelected(Adjustment adjustment) {
        this.adjustment = adjustment;
    }

    @Override
    public void onValueChanged(int value) {
        if (adjustment != null) {
            adjustment.setValue(value);
            onFiltered(filter().applyAdjustment(adjustment));
        }
    }

    @Override
    protected void onDestroy() {
        releaseFilter();
        super.onDestroy();
    }
}
