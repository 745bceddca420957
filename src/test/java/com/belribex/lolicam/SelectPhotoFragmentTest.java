/*
 * Tests SelectPhotoFragment against Images, a fake media content provider registered under the
 * "media" authority and backed by an in-memory SQLite table of paths and dates. Each test inserts
 * rows into Images.db. open() then adds the fragment to a plain activity and waits for its first
 * finished load, which the selection listener reports and counts along with whether a photo is
 * selected. Helpers reach list items by adapter position and read views from the fragment's root.
 * shows() samples a rendered view's centre pixel, and photo() writes solid-colour JPEGs to
 * external storage for the rendering test.
 */
package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoFragmentTest {
    /**
     * Only query does real work; the other operations return null or 0. db is static so that tests
     * can insert rows directly into the table that query reads.
     */
    public static class Images extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each registration of the provider
            // starts with an empty table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The URI is ignored: every query reads the single images table, using the caller's
            // projection, selection and sort order with no grouping.
            return db.query("images", columns, where, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    private VendorServer vendor;
    private Activity activity;
    private View root;
    /**
     * chosen mirrors the last onSelectionChanged call, and loads counts finished loads.
     */
    private boolean chosen;
    private int loads;

    @Before
    public void setUp() throws Exception {
        vendor = VendorServer.start();
        // After registration, content URIs with the authority "media" are answered by Images,
        // which runs onCreate and so starts with a fresh table.
        Robolectric.setupContentProvider(Images.class, "media");
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    private SelectPhotoFragment open() throws InterruptedException {
        activity = Robolectric.setupActivity(Activity.class);
        SelectPhotoFragment fragment = new SelectPhotoFragment();
        fragment.setSelectionListener(new SelectPhotoFragment.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean hasSelection) {
                chosen = hasSelection;
            }

            @Override
            public void onLoadingChanged(boolean loading) {
                // Counts only the changes to not-loading: the first finished load makes it 1, and
                // an album switch makes it 2.
                loads += loading ? 0 : 1;
            }
        });
        // commitNow makes the view exist at once, so root can be read on the next line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        idleUntil(() -> loads == 1);
        return fragment;
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep followed by 50 ms of simulated main-looper time, so
        // delayed posted tasks run as well as immediate ones.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether the middle of the view shows about that colour. */
    static boolean shows(View view, int colour) {
        // Draws the view at its current size; a view with zero width or height makes createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int shown = shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
        // Counts a match when the summed absolute difference of the three channels is below 30,
        // with alpha ignored. For example, a decoded JPEG red of (250,3,2) against (255,0,0) gives
        // 5+3+2=10, which matches.
        return Math.abs(Color.red(shown) - Color.red(colour)) + Math.abs(Color.green(shown) - Color.green(colour))
                + Math.abs(Color.blue(shown) - Color.blue(colour)) < 30;
    }

    private static String photo(String name, int colour) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates the parent folders that nested names such as "DCIM/red.jpg" need.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
        return file.getPath();
    }

    private View item(int listId, int position, int viewId) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this helper fails with a NullPointerException in that case.
        return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView
                .findViewById(viewId);
    }

    private void tap(int listId, int position) {
        ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private int shown(int id) {
        return root.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAlbumsAndOpensTheChosenPhotoInTheEditor() throws Exception {
        // The dates 0, -1, -2, -3 make a.jpg the newest. The four rows lie in three folders,
        // Camera, Pictures and Camera/thumbs, and both counts below are 4.
        String[] paths = {"/sdcard/DCIM/Camera/a.jpg", "/sdcard/Pictures/b.jpg", "/sdcard/DCIM/Camera/c.jpg",
                "/sdcard/DCIM/Camera/thumbs/d.jpg"};
        for (int i = 0; i < paths.length; i++) {
            Images.db.execSQL("INSERT INTO images VALUES (?, ?)", new Object[]{paths[i], -i});
        }
        SelectPhotoFragment fragment = open();
        assertEquals(4, SelectPhotoFragment.access$3200(fragment).getItemCount());
        assertEquals(4, SelectPhotoFragment.access$3500(fragment).getItemCount());
        assertEquals("All photos", text(R.id.picker_title));

        // Album position 1 is Camera, as the title check confirms. Switching albums reloads the
        // list, so the test waits for the second finished load.
        tap(R.id.picker_album_list, 1);
        idleUntil(() -> loads == 2);
        assertEquals("Camera", text(R.id.picker_title));
        assertEquals(2, SelectPhotoFragment.access$3200(fragment).getItemCount());

        // Camera holds a.jpg (date 0) and c.jpg (date -2), so photo position 1 is c.jpg, and the
        // editor intent must carry paths[2].
        tap(R.id.picker_photo_list, 1);
        assertEquals(View.VISIBLE, shown(R.id.picker_preview));
        assertTrue(chosen);
        root.findViewById(R.id.picker_next).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutpasteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(paths[2], editor.getStringExtra(CutpasteActivity.KEY_IMAGE_PATH));

        // Tapping the preview again clears the selection, after which next starts nothing.
        root.findViewById(R.id.picker_preview).performClick();
        root.findViewById(R.id.picker_next).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The ad comes from the vendor server and appears asynchronously.
        idleUntil(() -> shown(R.id.picker_ad) == View.VISIBLE);
        assertEquals("LoliCam Pro: every filter and sticker", text(R.id.picker_ad_title));
        root.findViewById(R.id.picker_ad).performClick();
        assertEquals(vendor.base() + "/app/pro.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thumbnailsAndAlbumCoversShowThePhotos() throws Exception {
        // Red is newest (date 0) and blue older (-1). The red photo therefore comes first in the
        // photo list and on the cover at album position 0, and blue appears at photo position 1
        // and album position 2.
        Images.db.execSQL("INSERT INTO images VALUES (?, 0)", new Object[]{photo("DCIM/red.jpg", Color.RED)});
        Images.db.execSQL("INSERT INTO images VALUES (?, -1)", new Object[]{photo("Pictures/blue.jpg", Color.BLUE)});
        open();
        // NATIVE graphics mode makes drawing produce real pixels, which shows() needs in order to
        // compare colours.
        idleUntil(() -> shows(item(R.id.picker_photo_list, 0, R.id.picker_photo_thumb), Color.RED)
                && shows(item(R.id.picker_photo_list, 1, R.id.picker_photo_thumb), Color.BLUE)
                && shows(item(R.id.picker_album_list, 0, R.id.picker_album_cover), Color.RED)
                && shows(item(R.id.picker_album_list, 2, R.id.picker_album_cover), Color.BLUE));
    }

    @Test
    public void anEmptyStoreShowsTheEmptyView() throws Exception {
        SelectPhotoFragment fragment = open();
        // With no rows the empty view is shown, and the count here is 0.
        assertEquals(View.VISIBLE, shown(R.id.picker_empty));
        assertEquals(0, SelectPhotoFragment.access$3500(fragment).getItemCount());
    }
}
