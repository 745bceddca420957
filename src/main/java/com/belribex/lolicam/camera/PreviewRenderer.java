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
import java.util.List;

/**
 * Opens the camera and draws its frames onto a TextureView through a PreviewRenderer2, with the
 * chosen filter's LUT applied. The opened camera, errors and each new frame are reported to the
 * FrameListener on the main thread. The camera frames come as an external (OES) texture, which
 * ShaderProgram's GL_TEXTURE_2D path cannot sample, so the preview draws the LUT shader itself.
 */
public class PreviewRenderer implements PreviewRenderer2.Renderer, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Hears the opened camera (with its id and whether it faces the user), errors and frames.
     */
    public interface FrameListener {
        void a(Camera camera, int cameraId, boolean front);

        void a(Exception exception);

        void a();
    }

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
     * The LUT filter's shader, sampling the camera's external texture.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + GLConstants.LUT_FRAGMENT_SHADER.replace("uniform sampler2D inputImageTexture;",
            "uniform samplerExternalOES inputImageTexture;");

    private final PreviewRenderer2 renderer = new PreviewRenderer2();
    private final TextureView view;
    private boolean attached;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameListener listener;
    private Camera camera;
    private int cameraId;
    private volatile boolean front;
    private boolean previewing;
    private volatile int rotation;

    // GL thread state.
    private SurfaceTexture surfaceTexture;
    private int program;
    private int cameraTexture;
    private int lutTexture;
    private String loadedLut;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private final float[] texMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    private volatile ImageFilterData filter;
    private volatile float intensity = 1.0f;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null && camera != null) {
                listener.a();
            }
        }
    };

    /**
     * GL starts with the first camera opened, so the view can be built where neither runs.
     */
    public PreviewRenderer(TextureView view) {
        this.view = view;
    }

    private void attach() {
        if (!attached) {
            attached = true;
            // The view goes in before the renderer, so the render thread sees which view it drives.
            renderer.attachTextureView(view);
            renderer.setRenderMode(PreviewRenderer2.RENDERMODE_WHEN_DIRTY);
            renderer.setRenderer(this);
            // Each camera frame asks for its drawing, so no vsync pacing is needed.
            renderer.setFrameRate(0);
        }
    }

    public void setFrameListener(FrameListener listener) {
        this.listener = listener;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isFront() {
        return front;
    }

    /**
     * Degrees the camera image turns clockwise to stand upright on a portrait screen.
     */
    public int getRotation() {
        return rotation;
    }

    public ImageFilterData getFilter() {
        return filter;
    }

    public float getIntensity() {
        return intensity;
    }

    /**
     * Opens camera cameraId with the supported preview size nearest width x height (landscape, as
     * the sensor gives it), then reports it; the preview starts once the GL surface exists.
     */
    public void openCamera(int cameraId, int width, int height) {
        releaseCamera();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Camera opened = Camera.open(cameraId);
            if (opened == null) {
                throw new RuntimeException("camera " + cameraId + " did not open");
            }
            synchronized (this) {
                camera = opened;
                this.cameraId = cameraId;
                front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                rotation = info.orientation;
            }
            Camera.Parameters params = opened.getParameters();
            Camera.Size preview = nearestSize(params.getSupportedPreviewSizes(), width, height);
            if (preview != null) {
                params.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = largestSize(params.getSupportedPictureSizes(), width, height);
            if (picture != null) {
                params.setPictureSize(picture.width, picture.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            opened.setParameters(params);
            attach();
            renderer.onResume();
            startPreview();
            if (listener != null) {
                listener.a(opened, cameraId, front);
            }
        } catch (Exception e) {
            releaseCamera();
            if (listener != null) {
                listener.a(e);
            }
        }
    }

    /**
     * Starts the preview when both the camera and the surface texture are there; called from the
     * main thread after opening and from the GL thread once the texture exists.
     */
    synchronized void startPreview() {
        if (camera == null || surfaceTexture == null || previewing) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            previewing = true;
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.a(e);
                    }
                }
            });
        }
    }

    /**
     * Restarts the preview, which the camera stops after taking a picture.
     */
    public synchronized void restartPreview() {
        if (camera != null) {
            previewing = false;
            try {
                camera.startPreview();
                previewing = true;
            } catch (Exception e) {
                if (listener != null) {
                    listener.a(e);
                }
            }
        }
    }

    public void releaseCamera() {
        mainHandler.removeCallbacks(frameTask);
        if (attached) {
            // Outside the lock: pausing waits for the render thread, which may need the lock.
            renderer.onPause();
        }
        synchronized (this) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            previewing = false;
        }
    }

    public void setFilter(ImageFilterData filter) {
        this.filter = filter;
        if (attached) {
            renderer.requestRender();
        }
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        if (attached) {
            renderer.requestRender();
        }
    }

    public void release() {
        releaseCamera();
        if (attached) {
            renderer.release();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        renderer.requestRender();
        mainHandler.post(frameTask);
    }

    @Override
    public void onSurfaceCreated() {
        program = GLBufferUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        vertexBuffer = GLBufferUtil.createFloatBuffer(GLConstants.VERTEX_COORDS);
        texCoordBuffer = GLBufferUtil.createFloatBuffer(GLConstants.TEXTURE_COORDS);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        cameraTexture = textures[0];
        // External textures are linear and clamped from the start.
        Matrix.setIdentityM(texMatrix, 0);
        synchronized (this) {
            surfaceTexture = new SurfaceTexture(cameraTexture);
            surfaceTexture.setOnFrameAvailableListener(this);
            previewing = false;
        }
        startPreview();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame() {
        if (surfaceTexture == null) {
            return;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        updateMvpMatrix();
        ImageFilterData current = filter;
        String lutPath = current == null ? null : current.getLutPath();
        if (lutPath != null && !lutPath.equals(loadedLut)) {
            loadLut(lutPath);
        }
        boolean useLut = lutPath != null && lutPath.equals(loadedLut);

        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "a_Position");
        int texCoord = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_MvpMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_TexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, useLut ? lutTexture : 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture2"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "useLut"), useLut ? 1 : 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "lutIntensity"), intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    @Override
    public void onSurfaceDestroyed() {
        synchronized (this) {
            if (camera != null && previewing) {
                camera.stopPreview();
            }
            previewing = false;
            if (surfaceTexture != null) {
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
        GLES20.glDeleteTextures(2, new int[]{cameraTexture, lutTexture}, 0);
        GLES20.glDeleteProgram(program);
        lutTexture = 0;
        loadedLut = null;
    }

    private void loadLut(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        if (lutTexture == 0) {
            lutTexture = GLBufferUtil.createTexture();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        loadedLut = path;
    }

    /**
     * Turns the sensor image upright for the portrait screen; the front camera is shown mirrored.
     */
    private void updateMvpMatrix() {
        Matrix.setIdentityM(mvpMatrix, 0);
        if (front) {
            Matrix.scaleM(mvpMatrix, 0, -1f, 1f, 1f);
        }
        Matrix.rotateM(mvpMatrix, 0, -rotation, 0f, 0f, 1f);
    }

    static Camera.Size nearestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        long bestScore = Long.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                long score = Math.abs((long) size.width * size.height - (long) width * height)
                        + Math.abs(size.width - width) + Math.abs(size.height - height);
                if (score < bestScore) {
                    best = size;
                    bestScore = score;
                }
            }
        }
        return best;
    }

    /**
     * The largest size of the same shape as width x height, or the largest of all when none has it.
     */
    static Camera.Size largestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        Camera.Size bestOfShape = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
                if ((long) size.width * height == (long) size.height * width
                        && (bestOfShape == null || size.width * size.height > bestOfShape.width * bestOfShape.height)) {
                    bestOfShape = size;
                }
            }
        }
        return bestOfShape != null ? bestOfShape : best;
    }
}
