/*
 * Opens CutpasteActivity on generated image files and checks cropping with fixed ratios, dragging
 * a free frame, rotate, flip and reset, a missing file, sticker trimming and pasting, and
 * adjustment values kept across tabs. image writes a two-colour picture to a temp file. open
 * launches the activity with that path in its intent and flushes the main looper. click, tap and
 * drag act on a view by id, on a list entry or on the crop view, and blue samples the crop view's
 * current bitmap so a test can tell how it was turned or mirrored.
 */
package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belribex.lolicam.util.BitmapUtils;
import com.belribex.lolicam.widget.cropper.BgImageView;
import com.belribex.lolicam.widget.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives Bitmap real pixels, compression and decoding, and the pixel and size
 * checks depend on them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutpasteActivityTest {
    private ActivityController<CutpasteActivity> controller;
    private CutpasteActivity activity;
    private CropImageView cropView;

    /** Left half `left`, right half blue; PNG with a clear margin, else JPEG. */
    private static String image(int w, int h, int margin, int left) throws Exception {
        // The bitmap is the picture plus a margin on each side, and the margin stays transparent;
        // only the PNG branch keeps that transparency.
        Bitmap bitmap = Bitmap.createBitmap(w + 2 * margin, h + 2 * margin, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // For w 400, columns 0 to 199 get left and columns 200 to 399 get blue.
                bitmap.setPixel(margin + x, margin + y, x < w / 2 ? left : Color.BLUE);
            }
        }
        File file = File.createTempFile("photo", ".img");
        bitmap.compress(margin > 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100,
                new FileOutputStream(file));
        return file.getPath();
    }

    private void open(String path) {
        controller = Robolectric.buildActivity(CutpasteActivity.class,
                new Intent().putExtra(CutpasteActivity.KEY_IMAGE_PATH, path)).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        cropView = (CropImageView) activity.findViewById(R.id.editor_cut_crop);
    }

    private boolean blue(int x, int y) {
        int color = cropView.getImageBitmap().getPixel(x, y);
        return Color.blue(color) > 200 && Color.red(color) < 50;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tap(int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // The same raw specs as UNSPECIFIED mode, with a layout, so a holder exists for the
        // position that is clicked.
        list.measure(2000, 100);
        list.layout(0, 0, 2000, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void drag(float x, float y, float dx, float dy) {
        // Only DOWN and MOVE are sent: the move lands at x+dx, y+dy and no UP follows.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE}) {
            cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            x += dx;
            y += dy;
        }
    }

    @Test
    public void squareCropIsSavedAndOpensFilters() throws Exception {
        open(image(400, 300, 0, Color.RED));
        // Ratio entry 1 gives a square frame; confirming then saves a 300 by 300 crop, the largest
        // square in the 400 by 300 picture.
        tap(R.id.editor_cut_ratios, 1);
        assertEquals(cropView.getFrame().width(), cropView.getFrame().height(), 0.5f);
        click(R.id.editor_cut_confirm);
        // The saved path is read back from the arguments of the fragment that now sits in
        // editor_tool.
        String saved = activity.getSupportFragmentManager().findFragmentById(R.id.editor_tool).getArguments()
                .getString(CutpasteActivity.KEY_IMAGE_PATH);
        assertEquals(Arrays.asList(300, 300), BitmapUtils.readImageSize(saved));
    }

    @Test
    public void freeFrameTakesAnyShapeRatioKeepsIt() throws Exception {
        open(image(400, 300, 0, Color.RED));
        RectF start = new RectF(cropView.getFrame());
        RectF frame = cropView.getFrame();
        // getFrame returns the live rectangle, so frame reflects each drag; moving the bottom
        // right corner by -60, -10 shrinks it by those amounts.
        drag(start.right, start.bottom, -60, -10);
        assertEquals(start.width() - 60, frame.width(), 1f);
        assertEquals(start.height() - 10, frame.height(), 1f);
        // Entry 3 fixes a 4:3 ratio, and a later corner drag keeps that ratio.
        tap(R.id.editor_cut_ratios, 3);
        drag(frame.left, frame.top, 80, 5);
        assertEquals(4f / 3, frame.width() / frame.height(), 0.01f);
        // A centre drag far past the picture moves the frame but stops it at the start frame's
        // right and bottom edges.
        drag(frame.centerX(), frame.centerY(), 5000, 5000);
        assertEquals(start.right, frame.right, 0.5f);
        assertEquals(start.bottom, frame.bottom, 0.5f);
    }

    @Test
    public void rotateFlipAndResetTellListener() throws Exception {
        open(image(400, 300, 0, Color.RED));
        RectF start = new RectF(cropView.getFrame());
        List<Object> heard = new ArrayList<>();
        CutPhotoFragment.instance.setRatioListener(new CutPhotoFragment.RatioListener() {
            public void onRatioChanged(float ratio) {
                heard.add(ratio);
            }

            public void onFlipChanged(boolean flipped) {
                heard.add(flipped);
            }
        });
        // Flip mirrors the picture, so the blue half moves to the left side: x 10 at mid height.
        click(R.id.editor_cut_flip);
        assertTrue(blue(10, 150));
        click(R.id.editor_cut_rotate);
        // Mirrored, then turned clockwise: blue on top.
        assertEquals(300, cropView.getImageBitmap().getWidth());
        assertTrue(blue(150, 10));
        click(R.id.editor_cut_reset);
        // Reset brings blue back to the right half and the frame back to where it started.
        assertTrue(blue(390, 150));
        // The listener must hear three events in this order: true, false and a ratio of 0f.
        assertEquals(Arrays.asList(true, false, 0f), heard);
        assertEquals(start, cropView.getFrame());
    }

    @Test
    public void missingPhotoClosesEditor() {
        // An unreadable path finishes the activity and shows the open-failed toast.
        open("/nowhere/photo.jpg");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.editor_open_failed)));
    }

    @Test
    public void stickerIsTrimmedAndPasted() throws Exception {
        open(image(400, 300, 0, Color.RED));
        // A 20 by 10 sticker inside a 30 pixel transparent margin, so the PNG is 80 by 70 before
        // trimming.
        String sticker = image(20, 10, 30, Color.GREEN);
        // With true, the sticker trimmed to its 20 by 10 opaque part goes to the background view.
        activity.showSticker(sticker, true);
        Bitmap behind = ((BgImageView) activity.findViewById(R.id.editor_background)).getImageBitmap();
        assertEquals(20, behind.getWidth());
        assertEquals(10, behind.getHeight());
        // With false, it is pasted into the photo; pixel 195, 150 near the centre of the 400 by
        // 300 picture must turn green.
        activity.showSticker(sticker, false);
        assertEquals(Color.GREEN, activity.getBitmap().getPixel(195, 150));
        // one that arrives after the editor is gone is dropped
        controller.destroy();
        // Passes if this call returns without throwing.
        activity.showSticker(sticker, false);
    }

    @Test
    public void adjustmentsKeepTheirValuesAcrossTabs() throws Exception {
        open(image(400, 300, 0, Color.RED));
        click(R.id.editor_tab_adjust);
        // Entry 5 is set to 99 and entry 0's start bar is pressed at x 60 of a 220 wide layout;
        // after leaving the tab and returning, entry 0 must still read -50.
        tap(R.id.filters_adjust_list, 5);
        ((SeekBar) activity.findViewById(R.id.filters_adjust_seekbar)).setProgress(99);
        tap(R.id.filters_adjust_list, 0);
        View startBar = activity.findViewById(R.id.filters_adjust_start_seekbar);
        startBar.layout(0, 0, 220, 40);
        startBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 20, 0));
        click(R.id.editor_tab_filter);
        click(R.id.editor_tab_adjust);
        tap(R.id.filters_adjust_list, 0);
        assertEquals("-50", ((TextView) activity.findViewById(R.id.filters_adjust_value)).getText().toString());
        // a confirmed crop already holds them: the list starts again from 0
        click(R.id.editor_tab_crop);
        click(R.id.editor_cut_confirm);
        click(R.id.editor_tab_adjust);
        tap(R.id.filters_adjust_list, 0);
        assertEquals("0", ((TextView) activity.findViewById(R.id.filters_adjust_value)).getText().toString());
    }
}
