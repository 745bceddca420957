/*
 * Lets the user crop, filter, adjust, add stickers to and share one photo. Every tab click goes
 * through onClick: crop and share are placed in the full-screen container, and the filter, adjust
 * and sticker tools go in the tool strip. The base bitmap is what each filter and adjustment
 * starts from. setBase replaces the base, releases the current LutImageFilter, drops the adjust
 * list and shows the new base. Filter results come back through the filter's listener and are
 * shown via runOnUiThread.
 */
package com.belribex.lolicam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
 * The photo editor: opens the photo named by KEY_IMAGE_PATH on the crop tool, hosts the other
 * tools and applies their choices to the photo.
 */
public class CutpasteActivity extends BaseActivity implements CutPhotoFragment.RatioListener,
        FilterListFragment.FilterListener, AdjustListFragment.Listener, View.OnClickListener {
    public static final String KEY_IMAGE_PATH = "image_path";
    /**
     * The tab views that get this activity as click listener. selectTab(0) in closeFullScreen
     * clears all of them, since Android resource ids are never 0.
     */
    private static final int[] TABS = {R.id.editor_tab_crop, R.id.editor_tab_filter, R.id.editor_tab_adjust,
            R.id.editor_tab_sticker, R.id.editor_tab_share};

    private BgImageView photoView;
    private BgImageView backgroundView;
    private String imagePath;
    /** The photo that filters and adjustments start from. */
    private Bitmap baseBitmap;
    /**
     * The bitmap on screen: the base or a filter result. The crop tool starts from it, and a
     * pasted sticker is drawn onto it.
     */
    private Bitmap bitmap;
    private LutImageFilter imageFilter;
    private Adjustment adjustment;
    /** Kept across tab switches, so that its list shows the values applied; setBase drops it. */
    private AdjustListFragment adjustFragment;
    /**
     * The ratio last reported by the crop tool, passed to the next crop tool it builds. It is 0
     * until a ratio is reported.
     */
    private float ratio;
    /**
     * Set once a crop is saved. Until then, back on the crop tool leaves the editor instead of
     * closing the tool.
     */
    private boolean cropDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        photoView = (BgImageView) findViewById(R.id.editor_photo);
        backgroundView = (BgImageView) findViewById(R.id.editor_background);
    }

    @Override
    protected void initData() {
        imagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
        Bitmap photo = decode(imagePath);
        // If decoding fails, the editor shows a message and finishes before any tab is bound.
        if (photo == null) {
            Toast.makeText(this, R.string.editor_open_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setBase(photo);
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        // Opens on the crop tool, as if its tab had been clicked.
        onClick(findViewById(R.id.editor_tab_crop));
    }

    /** Decodes an image sampled down to about 2048 pixels a side. */
    private static Bitmap decode(String path) {
        List<Integer> size = BitmapUtils.readImageSize(path);
        // The sample factor uses integer division on the larger side. For 4000 by 3000, 4000 /
        // 2048 + 1 = 2, a half-size decode. Any side below 2048 gives 1.
        return BitmapUtils.decodeSampledBitmap(path, Math.max(size.get(0), size.get(1)) / 2048 + 1);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void showBitmap(Bitmap shown) {
        bitmap = shown;
        photoView.setImageBitmap(shown);
    }

    private void setBase(Bitmap base) {
        // Called with null from onDestroy, which also clears the shown bitmap.
        baseBitmap = base;
        // The new filter starts with no adjustments, and so does the list.
        adjustFragment = null;
        // The old filter is released, and the next filter() call builds a fresh one on the new
        // base.
        if (imageFilter != null) {
            imageFilter.release();
            imageFilter = null;
        }
        showBitmap(base);
    }

    /**
     * Shows a sticker image, its transparent margins trimmed: behind the photo when it is a
     * background, else pasted in the middle of the photo.
     */
    public void showSticker(String path, boolean background) {
        // The photo is null once the editor is gone: a sticker that arrives later is dropped.
        Bitmap image = bitmap == null ? null : decode(path);
        if (image == null) {
            return;
        }
        // top, left, right, bottom, width, height
        List<Integer> bounds = BitmapUtils.computeTrimBounds(null, image);
        // x is the left bound and y the top, followed by width and height, in the order given
        // above.
        Bitmap trimmed = Bitmap.createBitmap(image, bounds.get(1), bounds.get(0), bounds.get(4), bounds.get(5));
        if (background) {
            backgroundView.setImageBitmap(trimmed);
            return;
        }
        // The sticker is pasted onto a mutable copy of the shown bitmap and centred. A 200-pixel
        // sticker on a 1000-pixel photo starts at (1000 - 200) / 2 = 400.
        Bitmap pasted = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(pasted).drawBitmap(trimmed, (pasted.getWidth() - trimmed.getWidth()) / 2f,
                (pasted.getHeight() - trimmed.getHeight()) / 2f, null);
        // The photo as shown, sticker included, becomes the new base, so later filters start from
        // it.
        setBase(pasted);
    }

    /** The crop tool's result, saved at path: the photo from now on. */
    public void onCropped(Bitmap cropped, String path) {
        cropDone = true;
        imagePath = path;
        setBase(cropped);
        // The filter list is built from imagePath, which now names the cropped file.
        onClick(findViewById(R.id.editor_tab_filter));
    }

    private void closeFullScreen() {
        // Removes whichever tool fills the full-screen container, if there is one.
        Fragment full = getSupportFragmentManager().findFragmentById(R.id.editor_full);
        if (full != null) {
            getSupportFragmentManager().beginTransaction().remove(full).commit();
        }
        selectTab(0);
    }

    private void selectTab(int id) {
        for (int tab : TABS) {
            findViewById(tab).setSelected(tab == id);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Crop and share take the full-screen container; the other tools take the tool strip.
        boolean full = id == R.id.editor_tab_crop || id == R.id.editor_tab_share;
        Fragment tool;
        if (id == R.id.editor_tab_crop) {
            // A new crop tool is built on each click, from the shown bitmap and the last ratio.
            CutPhotoFragment crop = CutPhotoFragment.newInstance(bitmap);
            crop.setRatioListener(this);
            crop.setRatio(ratio);
            tool = crop;
        } else if (full) {
            tool = new SharePhotoFragment();
        } else if (id == R.id.editor_tab_filter) {
            FilterListFragment filters = FilterListFragment.newInstance(imagePath, false);
            filters.setFilterListener(this);
            tool = filters;
        } else if (id == R.id.editor_tab_adjust) {
            if (adjustFragment == null) {
                adjustFragment = AdjustListFragment.newInstance();
                adjustFragment.setListener(this);
            }
            tool = adjustFragment;
        } else {
            // Any other tab id opens the sticker categories.
            tool = new StickerCategoryFragment();
        }
        if (!full) {
            // Opening a strip tool first closes any full-screen tool, so neither stays on top of
            // it.
            closeFullScreen();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(full ? R.id.editor_full : R.id.editor_tool, tool).commit();
        selectTab(id);
    }

    @Override
    public void onBackPressed() {
        // A full-screen share tool, or a crop tool once a crop has been saved, is closed.
        // Otherwise back does its usual work.
        Fragment full = getSupportFragmentManager().findFragmentById(R.id.editor_full);
        // Back on the first crop leaves the editor.
        if (full != null && (cropDone || !(full instanceof CutPhotoFragment))) {
            closeFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRatioChanged(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public void onFlipChanged(boolean flipped) {
        backgroundView.setFlipped(flipped);
    }

    /**
     * Builds the filter on the current base the first time a filter, intensity or adjustment needs
     * it. It is then reused until setBase releases it. Its results are shown but never become the
     * base.
     */
    private LutImageFilter filter() {
        if (imageFilter == null) {
            imageFilter = new LutImageFilter(this, baseBitmap, true);
            imageFilter.setResultListener(new LutImageFilter.ResultListener() {
                @Override
                public void onResult(final Bitmap result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBitmap(result);
                        }
                    });
                }
            });
        }
        return imageFilter;
    }

    @Override
    public void onCancel() {
        // Resetting to the base undoes the shown filter and adjustments and starts a new adjust
        // list.
        setBase(baseBitmap);
    }

    @Override
    public void onFilterSelected(ImageFilterData imageFilterData) {
        filter().applyFilter(imageFilterData);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // The intensity is the seek position as a fraction of its maximum: 50 of 100 gives 0.5.
        filter().setIntensity(i / (float) seekBar.getMax());
    }

    @Override
    public void onAdjustmentSelected(Adjustment adjustment) {
        // Later value changes go to this adjustment. Until one is chosen, onValueChanged does
        // nothing.
        this.adjustment = adjustment;
    }

    @Override
    public void onValueChanged(int value) {
        if (adjustment != null) {
            adjustment.setValue(value);
            filter().applyAdjustment(adjustment);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the filter and sets the shown bitmap to null before the activity is destroyed.
        setBase(null);
        super.onDestroy();
    }
}
