/*
 * Tests SharePhotoFragment, opened on a blue photo in the editor's share tab through
 * StickerCategoryFragmentTest.openEditor. That setup runs before each test, so the photo has
 * already been saved when a test starts. Views are found through the static
 * SharePhotoFragment.instance, so every lookup sees the fragment most recently stored there.
 * Assertions check the saved file under DCIM/LoliCam, Robolectric's record of media-scanned paths,
 * the share library's ShareAction.last, and the intents that were started.
 */
package com.belribex.lolicam;

import static com.belribex.lolicam.PaymentActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoFragmentTest {
    private VendorServer vendor;
    private CutpasteActivity editor;

    @Before
    public void setUp() throws Exception {
        vendor = VendorServer.start();
        // Opening the share tab is what triggers the save that the tests inspect.
        editor = StickerCategoryFragmentTest.openEditor(R.id.editor_tab_share);
    }

    @After
    public void tearDown() {
        vendor.stop();
    }

    private static View view(int id) {
        return SharePhotoFragment.instance.getView().findViewById(id);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesThePhotoIntoTheGalleryShowsItAndSharesItToWeChat() throws Exception {
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "LoliCam")
                .listFiles();
        String path = saved[0].getPath();
        // Exactly one non-empty JPEG must exist, and it must also be passed to the media scanner.
        assertTrue(saved.length == 1 && path.endsWith(".jpg") && saved[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        waitFor(() -> SelectPhotoFragmentTest.shows(view(R.id.share_cover), Color.BLUE));

        GridView grid = (GridView) view(R.id.share_grid);
        grid.measure(0, 0);
        // The grid is laid out by hand at 600x600 so that its six cells exist; the first cell
        // shares to WEIXIN.
        grid.layout(0, 0, 600, 600);
        assertEquals(6, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.share_item).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        assertEquals(path, ShareAction.last.image.getPath());
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheAdAndGoesBackOrHome() throws Exception {
        View ad = view(R.id.share_ad);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        ad.performClick();
        assertEquals(vendor.base() + "/app/pro.html", shadowOf(editor).getNextStartedActivity().getDataString());

        // Back removes the fragment from R.id.editor_full once the main looper has run.
        view(R.id.share_back).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(editor.getFragmentManager().findFragmentById(R.id.editor_full));

        editor.findViewById(R.id.editor_tab_share).performClick();
        ShadowLooper.idleMainLooper();
        // After the tab is reopened, home starts MainActivity and finishes the editor.
        view(R.id.share_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aPhotoThatCouldNotBeSavedIsNotScanned() throws Exception {
        // Leaves the share screen, then replaces the LoliCam folder with a plain file of the same
        // name, so the next save cannot write there.
        view(R.id.share_back).performClick();
        ShadowLooper.idleMainLooper();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "LoliCam");
        for (File saved : dir.listFiles()) {
            saved.delete();
        }
        dir.delete();
        dir.createNewFile();
        List<String> scanned = new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths());

        editor.findViewById(R.id.editor_tab_share).performClick();
        ShadowLooper.idleMainLooper();
        // Reopening the share tab must add no path to the list of scanned paths.
        assertEquals(scanned, new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths()));
    }
}
