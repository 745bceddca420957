package com.belribex.lolicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
    private CameraFragment fragment;
    private CameraPreview preview;

    @Before
    public void setUp() {
        HeldPictureCamera.taken = 0;
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = (CameraFragment) controller.get().getFragmentManager().findFragmentById(R.id.camera_container);
        preview = CameraFragment.getCameraPreview(fragment);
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

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        view(R.id.camera_focus).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 60, 0));
    }

    private void swipe(float fromX, float toX) {
        touch(MotionEvent.ACTION_DOWN, fromX);
        touch(MotionEvent.ACTION_MOVE, toX);
        touch(MotionEvent.ACTION_UP, toX);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void resumeOpensTheBackCameraNearest1280x720AndPauseReleasesIt() {
        Camera camera = preview.getCamera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Robolectric's camera offers 320x240 and 640x480.
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(preview.getCamera());
        controller.resume();
        assertFalse(shadowOf(preview.getCamera()).isReleased());

        // With no camera to open the screen stays up and says so.
        controller.pause();
        ShadowCamera.clearCameraInfo();
        controller.resume();
        assertNull(preview.getCamera());
        assertEquals(fragment.getString(R.string.camera_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAndFlashChangeTheCameraAndTheFlashIcon() {
        View flash = view(R.id.camera_flash);
        flash.performClick();
        assertEquals("Flash on", flash.getContentDescription());
        Camera back = preview.getCamera();
        view(R.id.camera_switch).performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The flash setting carries over to the camera switched to.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, preview.getCamera().getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, preview.getCamera().getParameters().getFlashMode());
        assertEquals("Flash off", flash.getContentDescription());
    }

    @Test
    public void tapFocusesThereAndLetsGoAfterTheDelay() {
        FocusView focusView = (FocusView) view(R.id.camera_focus);
        touch(MotionEvent.ACTION_DOWN, 40);
        touch(MotionEvent.ACTION_UP, 40);
        Camera camera = preview.getCamera();
        assertTrue(focusView.isShowing());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(1, camera.getParameters().getFocusAreas().size());

        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(focusView.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(focusView.isShowing());
        assertNull(camera.getParameters().getFocusAreas());
    }

    @Test
    public void swipesStepThroughTheFiltersOnTheDeviceDoubleTapSwitchesLongPressTakesAPicture() throws Exception {
        File dir = fragment.getActivity().getCacheDir();
        new File(dir, "lut.png").createNewFile();
        for (Object item : FilterListFragment.access$2800(fragment.filterFragment)) {
            if (((ImageFilterData) item).getName().matches("sunny|mint")) {
                ((ImageFilterData) item).setPath(dir.getPath());
            }
        }
        swipe(200, 20);
        assertEquals("sunny", preview.getFilter().getName());
        swipe(20, 200);
        assertEquals("original", preview.getFilter().getName());
        swipe(20, 200);
        assertEquals("mint", preview.getFilter().getName());

        for (int i = 0; i < 4; i++) {
            touch(i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 50);
        }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        touch(MotionEvent.ACTION_DOWN, 50);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, HeldPictureCamera.taken);
    }

    @Test
    public void captureSavesAnUprightJpegAndOpensTheEditorIgnoringASecondPress() {
        view(R.id.camera_capture).performClick();
        view(R.id.camera_capture).performClick();
        assertEquals(1, HeldPictureCamera.taken);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HeldPictureCamera.jpeg.onPictureTaken(jpeg.toByteArray(), null);

        Intent editor = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(CutpasteActivity.class.getName(), editor.getComponent().getClassName());
        // The back camera is turned 90 degrees.
        assertEquals(36, BitmapFactory.decodeFile(editor.getStringExtra(CutpasteActivity.KEY_IMAGE_PATH)).getWidth());
    }
}
