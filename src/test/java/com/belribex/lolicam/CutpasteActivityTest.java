package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.belribex.lolicam.util.BitmapUtils;
import com.belribex.lolicam.widget.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutpasteActivityTest {
    private CutpasteActivity activity;
    private CutPhotoFragment crop;
    private CropImageView cropView;

    /** An image file whose left half is red and right half blue, inside a transparent margin. */
    private static String image(int w, int h, int margin, String type) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w + 2 * margin, h + 2 * margin, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(margin + x, margin + y, x < w / 2 ? Color.RED : Color.BLUE);
            }
        }
        File file = File.createTempFile("photo", type);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(type.equals(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    private void open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutpasteActivity.class)
                .putExtra(CutpasteActivity.KEY_IMAGE_PATH, path);
        activity = Robolectric.buildActivity(CutpasteActivity.class, intent).setup().get();
        idle();
        crop = CutPhotoFragment.instance;
        if (crop != null) {
            cropView = (CropImageView) crop.getView().findViewById(R.id.editor_cut_crop);
        }
    }

    private static boolean blue(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 50;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        crop.getView().findViewById(id).performClick();
        idle();
    }

    private void chooseRatio(int position) {
        RecyclerView list = (RecyclerView) crop.getView().findViewById(R.id.editor_cut_ratios);
        list.measure(2000, 100);
        list.layout(0, 0, 2000, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void squareCropIsSavedAndOpensFilters() throws Exception {
        open(image(400, 300, 0, ".jpg"));
        assertEquals(400, cropView.getImageBitmap().getWidth());
        chooseRatio(1);
        assertEquals(1f, crop.ratio, 0f);
        RectF frame = cropView.getFrame();
        assertEquals(frame.width(), frame.height(), 0.5f);
        click(R.id.editor_cut_confirm);
        Fragment tool = activity.getSupportFragmentManager().findFragmentById(R.id.editor_tool);
        assertTrue(tool instanceof FilterListFragment);
        String saved = tool.getArguments().getString(CutpasteActivity.KEY_IMAGE_PATH);
        List<Integer> size = BitmapUtils.readImageSize(saved);
        assertEquals(300, (int) size.get(0));
        assertEquals(300, (int) size.get(1));
        assertEquals(300, activity.getBitmap().getWidth());
    }

    @Test
    public void freeFrameTakesAnyShapeFixedRatioKeepsIt() throws Exception {
        open(image(400, 300, 0, ".jpg"));
        RectF start = new RectF(cropView.getFrame());
        drag(start.right, start.bottom, start.right - 60, start.bottom - 10);
        assertEquals(start.width() - 60, cropView.getFrame().width(), 1f);
        assertEquals(start.height() - 10, cropView.getFrame().height(), 1f);
        chooseRatio(3);
        RectF frame = new RectF(cropView.getFrame());
        drag(frame.left, frame.top, frame.left + 80, frame.top + 5);
        assertEquals(4f / 3, cropView.getFrame().width() / cropView.getFrame().height(), 0.01f);
        // Moving never takes the frame off the image.
        RectF moved = cropView.getFrame();
        drag(moved.centerX(), moved.centerY(), moved.centerX() + 5000, moved.centerY() + 5000);
        assertEquals(cropView.getImageRect().right, cropView.getFrame().right, 0.5f);
        assertEquals(cropView.getImageRect().bottom, cropView.getFrame().bottom, 0.5f);
    }

    @Test
    public void rotateFlipAndResetChangeImageAndTellListener() throws Exception {
        open(image(400, 300, 0, ".jpg"));
        final List<Object> heard = new ArrayList<>();
        crop.a(new CutPhotoFragment.RatioListener() {
            public void onRatioChanged(float ratio) {
                heard.add(ratio);
            }

            public void onFlipChanged(boolean flipped) {
                heard.add(flipped);
            }
        });
        click(R.id.editor_cut_flip);
        assertEquals(true, heard.get(0));
        assertTrue(blue(cropView.getImageBitmap().getPixel(10, 150)));
        click(R.id.editor_cut_rotate);
        assertTrue(crop.isRotated);
        // The mirrored photo turned clockwise: its blue left half comes on top.
        Bitmap shown = cropView.getImageBitmap();
        assertEquals(300, shown.getWidth());
        assertTrue(blue(shown.getPixel(150, 10)));
        click(R.id.editor_cut_reset);
        assertEquals(400, cropView.getImageBitmap().getWidth());
        assertTrue(blue(cropView.getImageBitmap().getPixel(390, 150)));
        assertFalse(crop.isRotated || cropView.isFlipped());
        assertEquals(false, heard.get(1));
        assertEquals(0f, heard.get(2));
        assertEquals(cropView.getImageRect(), cropView.getFrame());
    }

    @Test
    public void missingPhotoClosesEditor() {
        open(new File("/nowhere/photo.jpg").getPath());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.editor_open_failed)));
    }

    @Test
    public void stickerIsTrimmedAndPastedOrShownBehind() throws Exception {
        open(image(400, 300, 0, ".jpg"));
        String sticker = image(20, 10, 30, ".png");
        activity.showSticker(sticker, true);
        Bitmap background = ((com.belribex.lolicam.widget.cropper.BgImageView)
                activity.findViewById(R.id.editor_background)).getImageBitmap();
        assertEquals(20, background.getWidth());
        assertEquals(10, background.getHeight());
        activity.showSticker(sticker, false);
        Bitmap photo = activity.getBitmap();
        assertEquals(400, photo.getWidth());
        // The sticker sits in the middle: its blue half right of the centre.
        assertTrue(blue(photo.getPixel(210, 150)));
    }
}
