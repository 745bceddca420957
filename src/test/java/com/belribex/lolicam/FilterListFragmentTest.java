/*
 * Shows FilterListFragment in a bare activity and checks that choosing a filter downloads its LUT
 * from the vendor server. It also checks that a failed or broken-off download reports an error and
 * can be retried, and that the intensity bar reports progress. open wires a listener that records
 * each chosen filter and each progress value into heard, in arrival order. item lays out the list
 * so a holder exists for a position, and choose clicks an entry, then polls the main looper until
 * heard gains an entry or a toast appears, because a download completes asynchronously.
 */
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

import com.belribex.lolicam.entity.ImageFilterData;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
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

    private void open() {
        fragment = FilterListFragment.newInstance("/photo.jpg", false);
        fragment.setFilterListener(new FilterListFragment.FilterListener() {
            public void onCancel() {
            }

            public void onFilterSelected(ImageFilterData filter) {
                heard.add(filter);
            }

            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                heard.add(i);
            }
        });
        Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
    }

    private TextView item(int position) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.filters_recycler);
        list.measure(2000, 200);
        list.layout(0, 0, 2000, 200);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void choose(int position) throws Exception {
        item(position).performClick();
        // Up to 100 rounds of 50 ms, about five seconds, after which it returns silently and the
        // assertions that follow report the timeout.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // heard is not cleared here, so once it holds an entry every later choose returns
            // after one idle unless the test clears it first.
            if (!heard.isEmpty() || ShadowToast.getLatestToast() != null) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private int barVisibility() {
        return fragment.getView().findViewById(R.id.filters_seekbar_layout).getVisibility();
    }

    @Test
    public void downloadsChosenFilterInOrderAndReportsIntensity() throws Exception {
        VendorServer vendor = VendorServer.start();
        try {
            open();
            // An entry that has not been fetched shows its name with a second line, as entry 1
            // does.
            assertEquals("Sunny\ndownload", item(1).getText().toString());
            choose(2);
            ImageFilterData sakura = (ImageFilterData) heard.get(0);
            assertTrue(new File(sakura.getLutPath()).isFile());
            // After a filter with a LUT file is chosen, the intensity bar shows, and setProgress
            // reaches the listener as 40.
            assertEquals(View.VISIBLE, barVisibility());
            fragment.getSeekBar().setProgress(40);
            assertEquals(40, heard.get(1));
        } finally {
            vendor.stop();
        }
    }

    @Test
    public void failedDownloadLeavesListUsable() throws Exception {
        // With the server stopped, entry 4's download fails with the failure toast.
        VendorServer.start().stop();
        open();
        choose(4);
        assertTrue(ShadowToast.showedToast(fragment.getString(R.string.filters_download_failed)));
        // Entry 0 still works afterwards: it has no LUT path and leaves the intensity bar hidden.
        choose(0);
        assertNull(((ImageFilterData) heard.get(0)).getLutPath());
        assertEquals(View.GONE, barVisibility());
    }

    @Test
    public void aBrokenOffDownloadIsFetchedWholeOnTheNextTap() throws Exception {
        // A one-shot local server answers with a chunked 200 that announces a 0x400 byte chunk,
        // sends only two bytes and closes, so the download breaks off.
        try (ServerSocket server = new ServerSocket(0)) {
            // Points downloads at that local server before the fragment is opened.
            System.setProperty("lolicam.vendor.host", "http://127.0.0.1:" + server.getLocalPort());
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    client.getInputStream().read(new byte[1024]);
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nPK".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            open();
            choose(3);
        }
        assertTrue(ShadowToast.showedToast(fragment.getString(R.string.filters_download_failed)));
        VendorServer vendor = VendorServer.start();
        try {
            // With the full server back, entry 0 is chosen first. heard and the toast are then
            // reset so the next choose waits for entry 3 itself, which must now arrive as a
            // complete file.
            choose(0);
            heard.clear();
            ShadowToast.reset();
            choose(3);
            assertTrue(new File(((ImageFilterData) heard.get(0)).getLutPath()).isFile());
        } finally {
            vendor.stop();
        }
    }
}
