/*
 * Owns the Camera and the GL work that draws it. openCamera configures the camera and, on first
 * use, starts a PreviewRenderer2 render thread over the TextureView. onSurfaceCreated then makes
 * the program, the textures and a SurfaceTexture on that thread. The preview starts only once both
 * the camera and the SurfaceTexture exist, so both sides call startPreview under the object lock.
 * Each camera frame triggers requestRender and a main-thread onFrame. onDrawFrame latches the
 * frame, loads the filter's LUT when its path changes, and draws the quad with the camera's
 * texture transform, mirror and sensor rotation.
 */
package com.belribex.lolicam.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.belribex.lolicam.entity.ImageFilterData;

import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Opens the camera and draws its frames, with the chosen filter's LUT, onto a TextureView through a
 * PreviewRenderer2. The frames come as an external (OES) texture, so the LUT shader samples that.
 */
public class PreviewRenderer implements PreviewRenderer2.Renderer, SurfaceTexture.OnFrameAvailableListener {
    public interface FrameListener {
        void onCameraOpened(Camera camera, int cameraId, boolean front);

        void onCameraError(Exception exception);

        void onFrame();
    }

    /**
     * The attributes are vec4, so the 2-float coordinates, filled out with z 0 and w 1, can be
     * multiplied by the 4x4 matrices.
     */
    private static final String VERTEX_SHADER = "attribute vec4 a_Position;\n"
            + "attribute vec4 a_TextureCoordinates;\n"
            + "uniform mat4 u_MvpMatrix;\n"
            + "uniform mat4 u_TexMatrix;\n"
            + "varying vec2 v_TextureCoordinates;\n"
            + "void main() {\n"
            + "    gl_Position = u_MvpMatrix * a_Position;\n"
            + "    v_TextureCoordinates = (u_TexMatrix * a_TextureCoordinates).xy;\n"
            + "}\n";
    /**
     * Sampling the camera frame needs the external-texture extension. The shared LUT shader is
     * reused by changing only the sampler type of inputImageTexture. inputImageTexture2 stays a
     * sampler2D because the replaced text includes the semicolon right after the name.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + GLConstants.LUT_FRAGMENT_SHADER.replace("sampler2D inputImageTexture;",
            "samplerExternalOES inputImageTexture;");

    private final PreviewRenderer2 renderer = new PreviewRenderer2();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextureView view;
    /**
     * Whether the view has been given to the render thread. It is set once and never cleared.
     */
    private boolean attached;
    FrameListener listener;
    Camera camera;
    int cameraId;
    /**
     * Written when a camera opens and read by onDrawFrame on the render thread for each frame.
     */
    volatile boolean front;
    volatile int rotation;
    /**
     * Set from the main thread and read once per draw on the render thread.
     */
    volatile ImageFilterData filter;
    volatile float intensity = 1.0f;
    /**
     * Guarded by this object's lock. It stops a second setPreviewTexture and startPreview on a
     * preview that is already running.
     */
    private boolean previewing;

    /**
     * Render-thread objects, created in onSurfaceCreated and freed in onSurfaceDestroyed.
     */
    private SurfaceTexture surfaceTexture;
    private int program;
    private int cameraTexture;
    private int lutTexture;
    /**
     * The path of the LUT now in lutTexture, so a file is decoded only when the filter changes.
     */
    private String loadedLut;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private final float[] texMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    public PreviewRenderer(TextureView view) {
        this.view = view;
    }

    /**
     * Opens camera cameraId with the sizes nearest width x height and reports it to the listener.
     */
    public void openCamera(int cameraId, int width, int height) {
        // Closes any camera already open, so reopening and switching go through one path.
        releaseCamera();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // The camera and its flags change together under the lock that startPreview and
            // onSurfaceDestroyed take.
            synchronized (this) {
                camera = Camera.open(cameraId);
                this.cameraId = cameraId;
                front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                rotation = info.orientation;
            }
            Camera.Parameters params = camera.getParameters();
            // Both sizes are chosen by area alone, so the aspect ratio may differ. For 1080x1920
            // (area 2,073,600), 1280x720 (921,600) is nearer than 640x480 (307,200).
            Camera.Size size = nearestSize(params.getSupportedPreviewSizes(), width, height);
            params.setPreviewSize(size.width, size.height);
            size = nearestSize(params.getSupportedPictureSizes(), width, height);
            params.setPictureSize(size.width, size.height);
            // Only some devices support this mode. Otherwise the default mode stays.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(params);
            // GL starts with the first camera opened.
            if (!attached) {
                // Later opens only resume the existing render thread.
                attached = true;
                renderer.attachTextureView(view);
                renderer.setRenderer(this);
                // Drawn when the camera delivers a frame.
                renderer.setRenderMode(PreviewRenderer2.RENDERMODE_WHEN_DIRTY);
            }
            // Resumes the render thread that releaseCamera paused.
            renderer.onResume();
            // Starts only if the surface texture already exists. Otherwise onSurfaceCreated starts
            // the preview.
            startPreview();
            listener.onCameraOpened(camera, cameraId, front);
        } catch (Exception e) {
            releaseCamera();
            listener.onCameraError(e);
        }
    }

    private static Camera.Size nearestSize(List<Camera.Size> sizes, final int width, final int height) {
        // Returns the size whose area is closest to width*height. An empty list makes
        // Collections.min throw NoSuchElementException.
        return Collections.min(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int area = width * height;
                return Math.abs(a.width * a.height - area) - Math.abs(b.width * b.height - area);
            }
        });
    }

    /**
     * Starts the preview once both the camera and the GL surface texture exist.
     */
    synchronized void startPreview() {
        // Each condition covers a different moment: the camera is not open yet, the surface is not
        // created yet, or the preview is already running.
        if (camera != null && surfaceTexture != null && !previewing) {
            try {
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
                previewing = true;
            } catch (Exception e) {
                // Posted so the listener is called on the main thread even when this runs on the
                // render thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCameraError(e);
                    }
                });
            }
        }
    }

    /**
     * After a picture, which stops the preview.
     */
    synchronized void restartPreview() {
        // Clearing the flag lets startPreview run again on the same camera and texture.
        previewing = false;
        startPreview();
    }

    public void releaseCamera() {
        // Outside the lock: pausing waits for the render thread, which may need the lock.
        renderer.onPause();
        synchronized (this) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            // Cleared so the next camera's preview can start.
            previewing = false;
        }
    }

    public void setFilter(ImageFilterData filter) {
        this.filter = filter;
        // The new filter shows on the next draw, even without a new camera frame.
        renderer.requestRender();
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        renderer.requestRender();
    }

    public void release() {
        releaseCamera();
        // The camera goes first, then the render thread.
        renderer.release();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // The render mode is when-dirty, so each camera frame must request its own draw.
        renderer.requestRender();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFrame();
            }
        });
    }

    @Override
    public void onSurfaceCreated() {
        // Runs on the render thread each time a surface is made, so all GL objects are created
        // anew here.
        program = GLBufferUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        vertexBuffer = GLBufferUtil.createFloatBuffer(GLConstants.VERTEX_COORDS);
        texCoordBuffer = GLBufferUtil.createFloatBuffer(GLConstants.TEXTURE_COORDS);
        // lutTexture stays empty until a filter's LUT loads in onDrawFrame.
        lutTexture = GLBufferUtil.createTexture();
        int[] textures = new int[1];
        // The camera texture is only generated here. SurfaceTexture uses it as an external
        // texture.
        GLES20.glGenTextures(1, textures, 0);
        cameraTexture = textures[0];
        synchronized (this) {
            surfaceTexture = new SurfaceTexture(cameraTexture);
            surfaceTexture.setOnFrameAvailableListener(this);
            // Reset so a camera opened before this surface existed starts on the new texture.
            previewing = false;
            startPreview();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // The quad fills the whole viewport.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame() {
        // Latches the newest camera frame into cameraTexture, which needs this GL context current.
        surfaceTexture.updateTexImage();
        // texMatrix maps the quad's 0..1 coordinates into the camera buffer, which may crop or
        // flip the image.
        surfaceTexture.getTransformMatrix(texMatrix);
        // Upright for the portrait screen; the front camera is shown mirrored.
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, front ? -1f : 1f, 1f, 1f);
        // S then R makes each vertex rotate first and mirror second. A back camera with
        // orientation 90 turns -90 degrees about z. A front camera with 270 turns -270 degrees and
        // is then mirrored in x.
        Matrix.rotateM(mvpMatrix, 0, -rotation, 0f, 0f, 1f);
        // Read once, so a filter set mid-frame cannot change between the path check and the
        // uniforms.
        ImageFilterData current = filter;
        String lutPath = current == null ? null : current.getLutPath();
        // Bound on unit 1 before the upload so texImage2D fills lutTexture, and it stays bound
        // there for inputImageTexture2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
        // A file that fails to decode leaves loadedLut unchanged, so it is tried again on the next
        // frame while useLut stays 0.
        if (lutPath != null && !lutPath.equals(loadedLut)) {
            Bitmap bitmap = BitmapFactory.decodeFile(lutPath);
            if (bitmap != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // The pixels are now copied into GL, so the bitmap can be recycled.
                bitmap.recycle();
                loadedLut = lutPath;
            }
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "a_Position");
        int texCoord = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glUniformMatrix4fv(uniform("u_MvpMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(uniform("u_TexMatrix"), 1, false, texMatrix, 0);
        GLES20.glUniform1i(uniform("inputImageTexture2"), 1);
        // With useLut 0 the shader's lut equals src, and blendMode keeps its default 0, so the
        // frame is drawn unchanged.
        GLES20.glUniform1i(uniform("useLut"), lutPath != null && lutPath.equals(loadedLut) ? 1 : 0);
        GLES20.glUniform1f(uniform("lutIntensity"), intensity);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The camera frame goes on unit 0 as an external texture, unlike the 2D LUT on unit 1.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glUniform1i(uniform("inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private int uniform(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    @Override
    public void onSurfaceDestroyed() {
        // Under the lock, so startPreview cannot use the texture while it is released.
        synchronized (this) {
            if (camera != null) {
                // The preview is stopped before its target texture goes.
                camera.stopPreview();
            }
            previewing = false;
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // Both textures come from onSurfaceCreated, which runs again for a new surface.
        GLES20.glDeleteTextures(2, new int[]{cameraTexture, lutTexture}, 0);
        GLES20.glDeleteProgram(program);
        // Cleared so the LUT is loaded again into the next context's new texture.
        loadedLut = null;
    }
}
