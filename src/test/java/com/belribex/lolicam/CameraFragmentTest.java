package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.SystemClock;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFragmentTest.HeldPictureCamera.class)
public class CameraFragmentTest {
    /** Robolectric's camera, but the picture arrives only when the test hands it over. */
    @Implements(Camera.class)
    public static class HeldPictureCamera extends ShadowCamera {
        static Camera.PictureCallback jpeg;
        static int taken;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            taken++;
            HeldPictureCamera.jpeg = jpeg;
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CameraFragment fragment;
    private CameraPreview preview;
    private View root;

    @Before
    public void setUp() {
        HeldPictureCamera.taken = 0;
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        fragment = (CameraFragment) activity.getFragmentManager().findFragmentById(R.id.camera_container);
        preview = CameraFragment.getCameraPreview(fragment);
        root = fragment.getView();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Ends the preview's render thread.
        controller.pause().stop().destroy();
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    private static ShadowCamera shadow(Camera camera) {
        return Shadow.extract(camera);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.findViewById(R.id.camera_focus).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void swipe(float fromX, float toX) {
        touch(MotionEvent.ACTION_DOWN, fromX, 100);
        touch(MotionEvent.ACTION_MOVE, toX, 100);
        touch(MotionEvent.ACTION_UP, toX, 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void resumeOpensTheBackCameraNearest1280x720AndPauseReleasesIt() {
        Camera camera = preview.getCamera();
        assertNotNull(camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Robolectric's camera offers 320x240 and 640x480; the nearest to 1280x720 is taken.
        assertEquals(640, camera.getParameters().getPreviewSize().width);

        controller.pause();
        assertTrue(shadow(camera).isReleased());
        assertNull(preview.getCamera());
        controller.resume();
        assertNotNull(preview.getCamera());
        assertFalse(shadow(preview.getCamera()).isReleased());

        // With no camera to open the screen stays up and says so.
        controller.pause();
        ShadowCamera.clearCameraInfo();
        controller.resume();
        assertNull(preview.getCamera());
        assertEquals(activity.getString(R.string.camera_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAndFlashChangeTheCameraAndTheFlashIcon() {
        View flash = root.findViewById(R.id.camera_flash);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, preview.getCamera().getParameters().getFlashMode());
        assertEquals("Flash on", flash.getContentDescription());

        Camera back = preview.getCamera();
        root.findViewById(R.id.camera_switch).performClick();
        assertTrue(shadow(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(preview.isFrontCamera());
        // The flash setting carries over to the camera switched to.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, preview.getCamera().getParameters().getFlashMode());

        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, preview.getCamera().getParameters().getFlashMode());
        assertEquals("Flash off", flash.getContentDescription());
    }

    @Test
    public void tapMovesTheFocusRingFocusesThereAndLetsGoAfterTheDelay() {
        FocusView focusView = (FocusView) root.findViewById(R.id.camera_focus);
        touch(MotionEvent.ACTION_DOWN, 40, 60);
        touch(MotionEvent.ACTION_UP, 40, 60);
        Camera camera = preview.getCamera();
        assertTrue(focusView.isShowing());
        assertEquals(40f, focusView.getFocusX(), 0f);
        assertTrue(shadow(camera).hasRequestedAutoFocus());
        List<Camera.Area> areas = camera.getParameters().getFocusAreas();
        assertEquals(1, areas.size());

        shadow(camera).invokeAutoFocusCallback(true, camera);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(focusView.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(focusView.isShowing());
    }

    @Test
    public void swipesStepThroughTheFiltersOnTheDeviceAndRoundTheEnd() throws Exception {
        List items = FilterListFragment.access$2800(fragment.filterFragment);
        for (Object item : items) {
            ImageFilterData filter = (ImageFilterData) item;
            if (filter.getName().equals("sunny") || filter.getName().equals("mint")) {
                File dir = new File(activity.getCacheDir(), filter.getName());
                dir.mkdirs();
                new File(dir, "lut.png").createNewFile();
                filter.setPath(dir.getPath());
            }
        }
        swipe(200, 20);
        assertEquals("sunny", preview.getFilter().getName());
        swipe(20, 200);
        assertEquals("original", preview.getFilter().getName());
        swipe(20, 200);
        assertEquals("mint", preview.getFilter().getName());
    }

    @Test
    public void doubleTapSwitchesTheCameraAndLongPressTakesAPicture() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertTrue(preview.isFrontCamera());

        touch(MotionEvent.ACTION_DOWN, 50, 50);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, HeldPictureCamera.taken);
    }

    @Test
    public void captureSavesAJpegAndOpensTheEditorIgnoringASecondPress() throws Exception {
        View capture = root.findViewById(R.id.camera_capture);
        capture.performClick();
        capture.performClick();
        assertEquals(1, HeldPictureCamera.taken);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HeldPictureCamera.jpeg.onPictureTaken(jpeg.toByteArray(), null);

        Intent editor = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CutpasteActivity.class.getName(), editor.getComponent().getClassName());
        File photo = new File(editor.getStringExtra(CutpasteActivity.KEY_IMAGE_PATH));
        assertTrue(photo.length() > 0);
        assertTrue(photo.getName().endsWith(".jpg"));
    }
}
