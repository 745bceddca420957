package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.entity.ImageFilterData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class FilterListFragmentTest {
    private final List<Object> heard = new ArrayList<>();
    private FilterListFragment fragment;
    private RecyclerView list;

    private void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = FilterListFragment.newInstance("/photo.jpg", false);
        fragment.a(new FilterListFragment.FilterListener() {
            public void onCancel() {
                heard.add("cancel");
            }

            public void onFilterSelected(ImageFilterData filter) {
                heard.add(filter);
            }

            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                heard.add(i);
            }
        });
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (RecyclerView) fragment.getView().findViewById(R.id.filters_recycler);
        list.measure(2000, 200);
        list.layout(0, 0, 2000, 200);
        waitFor(0);
    }

    /** Runs the main looper until the listener has heard count events (or a Toast came). */
    private void waitFor(int count) {
        for (int i = 0; i < 100 && heard.size() < count && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int position) {
        list.measure(2000, 200);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title(int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.filters_item_title)).getText().toString();
    }

    @Test
    public void downloadsChosenFilterInOrderAndReportsIntensity() throws Exception {
        VendorServer vendor = VendorServer.start();
        ApiHelper.init();
        try {
            open();
            assertEquals("Original", title(0));
            assertEquals("Sunny\ndownload", title(1));
            assertEquals("Mono\ndownload", title(4));
            click(2);
            waitFor(1);
            ImageFilterData sakura = (ImageFilterData) heard.get(0);
            assertEquals("sakura", sakura.getName());
            assertTrue(new File(sakura.getLutPath()).isFile());
            assertEquals("Sakura", title(2));
            View bar = fragment.getView().findViewById(R.id.filters_seekbar_layout);
            assertEquals(View.VISIBLE, bar.getVisibility());
            fragment.b().setProgress(40);
            assertEquals(40, heard.get(1));
        } finally {
            vendor.stop();
        }
    }

    @Test
    public void failedDownloadLeavesListUsable() throws Exception {
        VendorServer.start().stop();
        ApiHelper.init();
        open();
        click(4);
        waitFor(1);
        assertEquals(0, heard.size());
        assertTrue(ShadowToast.showedToast(fragment.getString(R.string.filters_download_failed)));
        assertEquals("Mono\ndownload", title(4));
        click(0);
        assertNull(((ImageFilterData) heard.get(0)).getLutPath());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.filters_seekbar_layout).getVisibility());
    }
}
