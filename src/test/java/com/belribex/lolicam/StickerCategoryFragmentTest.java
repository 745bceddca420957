/*
 * Tests the editor's sticker tool, StickerCategoryFragment, inside a CutpasteActivity opened on a
 * 120x90 blue PNG; SharePhotoFragmentTest also uses openEditor. open() switches to the sticker tab
 * and takes the tool from R.id.editor_tool. list() measures and lays out a list before every use
 * so that view holders exist. The vendor server is stopped and restarted during a test to make it
 * unreachable, and a change in the identity of editor.getBitmap() shows that a sticker was pasted.
 */
package com.belribex.lolicam;

import static com.belribex.lolicam.PaymentActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belribex.lolicam.widget.cropper.BgImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class StickerCategoryFragmentTest {
    private VendorServer vendor;
    private CutpasteActivity editor;
    private StickerCategoryFragment tool;

    @Before
    public void setUp() throws Exception {
        vendor = VendorServer.start();
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    static CutpasteActivity openEditor(int tab) throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        // The photo's path reaches the editor through KEY_IMAGE_PATH.
        CutpasteActivity activity = Robolectric.buildActivity(CutpasteActivity.class,
                new Intent().putExtra(CutpasteActivity.KEY_IMAGE_PATH, file.getPath())).setup().get();
        activity.findViewById(tab).performClick();
        // Idling the main looper lets the tab switch complete before the caller looks up
        // fragments.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void open() throws Exception {
        editor = openEditor(R.id.editor_tab_sticker);
        tool = (StickerCategoryFragment) editor.getFragmentManager().findFragmentById(R.id.editor_tool);
    }

    private RecyclerView list(int id) {
        RecyclerView list = (RecyclerView) tool.getView().findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        return list;
    }

    private int shown() {
        return list(R.id.sticker_list).getAdapter().getItemCount();
    }

    private void tap(int id, int position) {
        list(id).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsCategoriesOnceReachableAndPastesATappedStickerFromItsPackOnce() throws Exception {
        // With the server stopped, loading the categories fails, and the empty view must appear.
        vendor.stop();
        open();
        View empty = tool.getView().findViewById(R.id.sticker_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        vendor = VendorServer.start();
        // Hiding and then showing the tool makes it load again now that the server is up; category
        // "cute" yields two stickers.
        editor.getFragmentManager().beginTransaction().hide(tool).commitNow();
        editor.getFragmentManager().beginTransaction().show(tool).commitNow();
        waitFor(() -> shown() == 2);
        assertEquals("cute", vendor.requests.get("getStickers").get("category"));

        Bitmap before = editor.getBitmap();
        tap(R.id.sticker_list, 0);
        // A finished paste replaces the editor's bitmap, so the test compares references rather
        // than pixels.
        waitFor(() -> editor.getBitmap() != before);
        vendor.stop();
        Bitmap once = editor.getBitmap();
        // The second tap, made with the server stopped, still changes the bitmap, so pasting the
        // same sticker needs no new request.
        tap(R.id.sticker_list, 0);
        waitFor(() -> editor.getBitmap() != once);
    }

    @Test
    public void dropsALateAnswerForAnotherCategoryAndPutsBackgroundsBehind() throws Exception {
        open();
        waitFor(() -> shown() == 2);
        // A response handler built for category "bg" answers while the first category is shown;
        // the list must keep its two stickers.
        new StickerCategoryFragment$4(tool, "bg").onResponse((Object) "[{}]", 0);
        assertEquals(2, shown());

        tap(R.id.sticker_categories, 1);
        waitFor(() -> shown() == 1);
        BgImageView background = (BgImageView) editor.findViewById(R.id.editor_background);
        Bitmap photo = editor.getBitmap();
        // The sticker in category 1 is pasted as the background image, and the photo bitmap must
        // stay the same object.
        tap(R.id.sticker_list, 0);
        waitFor(() -> background.getImageBitmap() != null);
        assertEquals(photo, editor.getBitmap());
    }
}
