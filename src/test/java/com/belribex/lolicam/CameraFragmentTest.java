/*
 * Drives CameraFragment inside a bare Robolectric activity with two cameras registered. It checks
 * that the camera is opened and released, switching, flash, tap to focus, filter steps by swipe,
 * capture by long press and by button, and the filter panel. HeldPictureCamera replaces
 * Robolectric's Camera shadow, so takePicture only counts the call and keeps the JPEG callback in
 * static fields; a test then feeds bytes through that callback itself. setUp registers the cameras
 * before the fragment is added, and tearDown winds the activity down between tests. The touch
 * helpers send events to the focus view at a fixed y of 60.
 */
package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.belribex.lolicam.camera.CameraPreview;
import com.belribex.lolicam.camera.FocusView;
import com.belribex.lolicam.entity.ImageFilterData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFragmentTest.HeldPictureCamera.class)
public class CameraFragmentTest {
    /** Robolectric's camera, holding the picture until the test hands it over. */
    @Implements(Camera.class)
    public static class HeldPictureCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow instance itself. These fields outlive each
         * test, so setUp resets only taken, and jpeg keeps the previous callback until a new
         * takePicture replaces it.
         */
        static Camera.PictureCallback jpeg;
        static int taken;

        /**
         * No shutter or picture callback is invoked here, so a capture stays pending until a test
         * calls jpeg.onPictureTaken.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            taken++;
            HeldPictureCamera.jpeg = jpeg;
        }
    }

    private ActivityController<Activity> controller;
    private CameraFragment fragment;
    private CameraPreview preview;

    @Before
    public void setUp() {
        HeldPictureCamera.taken = 0;
        // 0: back (facing 0) at 90 degrees, 1: front at 270.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The camera info has to be registered before the fragment is attached below, because the
        // fragment opens a camera as it resumes.
        controller = Robolectric.buildActivity(Activity.class).setup();
        fragment = new CameraFragment();
        // commitNow attaches the fragment synchronously, so its view and preview already exist
        // when the next line reads them.
        controller.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        preview = CameraFragment.getCameraPreview(fragment);
    }

    @After
    public void tearDown() {
        // Ends the preview's render thread.
        controller.pause().stop().destroy();
    }

    /**
     * Reports whether this JVM still has the file open by comparing the target of each link under
     * /proc/self/fd with the file's canonical path, which relies on the Linux /proc file system.
     */
    private static boolean heldOpen(File file) throws IOException {
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) {
                    return true;
                }
            } catch (IOException gone) {
            }
        }
        return false;
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, y is fixed at 60 and meta state is 0, so only the
        // action and x vary between calls.
        view(R.id.camera_focus).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 60, 0));
    }

    /**
     * Down, move and up come in immediate succession: equal ends make a tap, different ends make a
     * horizontal swipe.
     */
    private void stroke(float fromX, float toX) {
        touch(MotionEvent.ACTION_DOWN, fromX);
        touch(MotionEvent.ACTION_MOVE, toX);
        touch(MotionEvent.ACTION_UP, toX);
    }

    @Test
    public void resumeOpensTheCameraAndPauseReleasesIt() {
        Camera camera = preview.getCamera();
        // Robolectric offers 320x240 and 640x480.
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        controller.pause();
        // Pausing must release the Camera object that resume opened.
        assertTrue(shadowOf(camera).isReleased());

        // With no camera to open the screen stays up and says so.
        ShadowCamera.clearCameraInfo();
        controller.resume();
        assertNull(preview.getCamera());
        assertEquals("The camera could not be used", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAndFlashChangeTheCameraAndTheFlashIcon() {
        View flash = view(R.id.camera_flash);
        // The flash is turned on while camera 0 is open, and the switch below must carry that mode
        // over to camera 1.
        flash.performClick();
        assertEquals("Flash on", flash.getContentDescription());
        view(R.id.camera_switch).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, preview.getCamera().getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, preview.getCamera().getParameters().getFlashMode());
        assertEquals("Flash off", flash.getContentDescription());
    }

    @Test
    public void tapFocusesThereAndLetsGoAfterTheDelay() {
        FocusView focusView = (FocusView) view(R.id.camera_focus);
        // A tap at x 40 sets a single focus area and shows the focus marker.
        stroke(40, 40);
        Camera camera = preview.getCamera();
        assertTrue(focusView.isShowing());
        assertEquals(1, camera.getParameters().getFocusAreas().size());

        // After autofocus succeeds, the marker still shows one second later and is gone two
        // seconds after that, by which time the focus areas are cleared to null.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(focusView.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(focusView.isShowing());
        assertNull(camera.getParameters().getFocusAreas());
    }

    @Test
    public void swipesStepFiltersDoubleTapSwitchesLongPressShoots() throws Exception {
        File dir = fragment.getActivity().getCacheDir();
        // An empty lut.png goes into the cache directory, and the sunny and mint entries get that
        // directory as their path, so both have a file on disk when the swipes reach them.
        new File(dir, "lut.png").createNewFile();
        for (Object item : FilterListFragment.access$2800(fragment.filterFragment)) {
            if (((ImageFilterData) item).getName().matches("sunny|mint")) {
                ((ImageFilterData) item).setPath(dir.getPath());
            }
        }
        // A leftward swipe from 200 to 20 selects sunny; each rightward swipe then steps one entry
        // the other way, from sunny to original and from original to mint.
        stroke(200, 20);
        assertEquals("sunny", preview.getFilter().getName());
        stroke(20, 200);
        assertEquals("original", preview.getFilter().getName());
        stroke(20, 200);
        assertEquals("mint", preview.getFilter().getName());

        // Two taps in a row make a double tap, which switches to camera 1.
        stroke(50, 50);
        stroke(50, 50);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // A press with no up event fires the long press within 200 ms of main looper time, and
        // that takes exactly one picture.
        touch(MotionEvent.ACTION_DOWN, 50);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, HeldPictureCamera.taken);
    }

    @Test
    public void captureSavesAnUprightJpegAndOpensTheEditorOnce() throws IOException {
        // The second click comes while the first picture is still held by the shadow, and
        // takePicture must run only once.
        view(R.id.camera_capture).performClick();
        view(R.id.camera_capture).performClick();
        assertEquals(1, HeldPictureCamera.taken);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 64 by 36 landscape JPEG; camera 0 is mounted at 90 degrees, so the saved photo must
        // come out turned, 36 wide.
        Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HeldPictureCamera.jpeg.onPictureTaken(jpeg.toByteArray(), null);

        Intent editor = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(CutpasteActivity.class.getName(), editor.getComponent().getClassName());
        File photo = new File(editor.getStringExtra(CutpasteActivity.KEY_IMAGE_PATH));
        // The photo file must already be closed when the editor receives its path.
        assertFalse(heldOpen(photo));
        assertEquals(36, BitmapFactory.decodeFile(photo.getPath()).getWidth());
    }

    @Test
    public void tappingTheChosenFilterAgainRemovesItAndClosesThePanel() {
        view(R.id.camera_filter).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) fragment.filterFragment.getView().findViewById(R.id.filters_recycler);
        // Raw measure specs of 2000 and 200 decode as UNSPECIFIED mode; the layout then creates
        // holders, without which findViewHolderForAdapterPosition returns null.
        list.measure(2000, 200);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("original", preview.getFilter().getName());
        // Tapping the selected entry a second time clears the filter to null and hides the panel.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(preview.getFilter());
        assertTrue(fragment.filterFragment.isHidden());
    }
}
