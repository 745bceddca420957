package com.belribex.lolicam.camera;

import android.opengl.GLES20;

import com.ali.fixHelper;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Wraps one linked GL program and caches its attribute and uniform locations. Build it on a thread
 * with a current GL context.
 */
public class ShaderProgram {
    private final int textureTarget;
    private final int program;
    private final int positionLocation;
    private final int texCoordLocation;
    private final int inputTextureLocation;
    private final int inputTexture2Location;
    private final int lutIntensityLocation;
    private final int inputTexture3Location;
    private final int useLutLocation;
    private final int blendModeLocation;
    private final int blendIntensityLocation;
    private boolean lutEnabled;
    private int lutTextureUnit;
    private boolean blendEnabled;
    private int blendTextureUnit;
    private boolean curveEnabled;
    /**
     * Starts at full strength.
     */
    private float intensity = 1.0f;
    private int intensityMode;

    static {
        fixHelper.fixfunc(new int[]{
                1132, 1133, 1134, 1135, 1136, 1137, 1138, 1139, 1140
        });
    }

    public ShaderProgram(String vertexShaderSource, String fragmentShaderSource) {
        // 3553 equals GLES20.GL_TEXTURE_2D.
        this.textureTarget = 3553;
        this.program = GLBufferUtil.createProgram(vertexShaderSource, fragmentShaderSource);
        // Only the checked names must be active in the shader. inputImageTexture2,
        // inputImageTexture3 and blendIntensity may be missing, which yields -1, and GL silently
        // ignores uniform writes to -1. The compiler drops uniforms the shader never uses, so a
        // checked name must actually be used.
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "a_Position");
        GLBufferUtil.checkLocation("a_Position", this.positionLocation);
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "a_TextureCoordinates");
        GLBufferUtil.checkLocation("a_TextureCoordinates", this.texCoordLocation);
        this.inputTextureLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
        GLBufferUtil.checkLocation("inputImageTexture", this.inputTextureLocation);
        this.inputTexture2Location = GLES20.glGetUniformLocation(this.program, "inputImageTexture2");
        this.lutIntensityLocation = GLES20.glGetUniformLocation(this.program, "lutIntensity");
        GLBufferUtil.checkLocation("lutIntensity", this.lutIntensityLocation);
        this.inputTexture3Location = GLES20.glGetUniformLocation(this.program, "inputImageTexture3");
        this.useLutLocation = GLES20.glGetUniformLocation(this.program, "useLut");
        GLBufferUtil.checkLocation("useLut", this.useLutLocation);
        this.blendModeLocation = GLES20.glGetUniformLocation(this.program, "blendMode");
        GLBufferUtil.checkLocation("blendMode", this.blendModeLocation);
        this.blendIntensityLocation = GLES20.glGetUniformLocation(this.program, "blendIntensity");
    }

    public native int drawFrame(
            int texId0,
            FloatBuffer vertexBuffer,
            FloatBuffer texCoordBuffer,
            int width,
            int height,
            int width2,
            int height2,
            ByteBuffer pixels);

    public native boolean isReady();

    public native void setUniformName(final String name);

    public native void setLutEnabled(boolean enabled);

    public native void setBlendEnabled(boolean enabled);

    public native void setLutTexture(int texId);

    public native void setBlendIntensity(final float intensity);

    public native void setBlendMode(final int mode);

    public native void delete();
}
