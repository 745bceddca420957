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
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belribex.lolicam.c.ApiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoFragmentTest {
    /** The device's media store of images, as a table. */
    public static class Images extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_data TEXT, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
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
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        vendor = VendorServer.start();
        ApiHelper.init();
        Robolectric.setupContentProvider(Images.class, "media");
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    private void addImage(String path, String album, int date) {
        Images.db.execSQL("INSERT INTO images VALUES (?, ?, ?)", new Object[]{path, album, date});
    }

    /** Opens the panel the way the main screen does and waits for a condition. */
    private SelectPhotoFragment open() throws InterruptedException {
        activity = Robolectric.setupActivity(Activity.class);
        SelectPhotoFragment fragment = new SelectPhotoFragment();
        fragment.a(new SelectPhotoFragment.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean chosen) {
                events.add("chosen " + chosen);
            }

            @Override
            public void onLoadingChanged(boolean loading) {
                events.add("loading " + loading);
            }
        });
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        waitFor("loading false");
        return fragment;
    }

    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 250 && !events.contains(event); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(events.toString(), events.remove(event));
    }

    private void tap(int listId, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private int shown(int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void listsAlbumsAndOpensTheChosenPhotoInTheEditor() throws Exception {
        addImage("/sdcard/DCIM/Camera/a.jpg", "Camera", 3);
        addImage("/sdcard/Pictures/b.jpg", "Pictures", 2);
        addImage("/sdcard/DCIM/Camera/c.jpg", "Camera", 1);
        addImage("/sdcard/DCIM/Camera/thumbs/d.jpg", "thumbs", 0);
        SelectPhotoFragment fragment = open();
        assertEquals(4, SelectPhotoFragment.access$3200(fragment).getItemCount());
        assertEquals(4, SelectPhotoFragment.access$3500(fragment).getItemCount());
        assertEquals("All photos", ((TextView) root.findViewById(R.id.picker_title)).getText().toString());

        tap(R.id.picker_album_list, 1);
        waitFor("loading false");
        assertEquals("Camera", ((TextView) root.findViewById(R.id.picker_title)).getText().toString());
        assertEquals(2, SelectPhotoFragment.access$3200(fragment).getItemCount());

        tap(R.id.picker_photo_list, 1);
        assertEquals(View.VISIBLE, shown(R.id.picker_preview));
        assertTrue(events.contains("chosen true"));
        root.findViewById(R.id.picker_next).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutpasteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/Camera/c.jpg", editor.getStringExtra(CutpasteActivity.KEY_IMAGE_PATH));

        root.findViewById(R.id.picker_preview).performClick();
        assertEquals(View.GONE, shown(R.id.picker_preview));
        root.findViewById(R.id.picker_next).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (int i = 0; i < 100 && shown(R.id.picker_ad) != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("LoliCam Pro: every filter and sticker",
                ((TextView) root.findViewById(R.id.picker_ad_title)).getText().toString());
        root.findViewById(R.id.picker_ad).performClick();
        assertEquals(Uri.parse(vendor.base() + "/app/pro.html"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void anEmptyStoreAndABrokenAdAnswerShowTheEmptyViewOnly() throws Exception {
        vendor.handlers.put("getAds", (server, form) -> "<html>busy</html>");
        SelectPhotoFragment fragment = open();
        assertEquals(View.VISIBLE, shown(R.id.picker_empty));
        assertEquals(View.GONE, shown(R.id.picker_photo_list));
        assertEquals(0, SelectPhotoFragment.access$3500(fragment).getItemCount());
        for (int i = 0; i < 100 && !vendor.requests.containsKey("getAds"); i++) {
            Thread.sleep(20);
        }
        assertTrue(vendor.requests.containsKey("getAds"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown(R.id.picker_ad));
    }
}
