/*
 * Wraps the final LUT shader program: the constructor compiles it and looks up its attribute and
 * uniform locations, setters store LUT, blend and intensity state in fields, and drawFrame pushes
 * that state to the uniforms, draws a full quad from an input texture and can read the result back
 * into a buffer. State is stored rather than sent at once, so setters may run in any order before
 * a draw.
 */
package com.belribex.lolicam.camera;

import android.opengl.GLES20;

import com.ali.fixHelper;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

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
    private float intensity = 1.0f;
    private int intensityMode;
    private boolean deleted;

    static {
        fixHelper.fixfunc(new int[]{
                1132, 1133, 1134, 1135, 1136, 1137, 1138, 1139, 1140
        });
    }

    /**
     * Needs a current GL context. Locations the shader must have go through
     * GLBufferUtil.checkLocation; inputImageTexture2, inputImageTexture3 and blendIntensity are
     * looked up without that check.
     */
    public ShaderProgram(String vertexShaderSource, String fragmentShaderSource) {
        this.textureTarget = 3553;
        this.program = GLBufferUtil.createProgram(vertexShaderSource, fragmentShaderSource);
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

    /**
     * Returns the input texture id, or NO_TEXTURE without drawing when the program is 0 or
     * deleted. width and height set the viewport, width2 and height2 the area read back; pixels
     * needs at least width2 × height2 × 4 bytes, for 640 × 480 that is 1,228,800.
     */
    public int drawFrame(
            int texId0,
            FloatBuffer vertexBuffer,
            FloatBuffer texCoordBuffer,
            int width,
            int height,
            int width2,
            int height2,
            ByteBuffer pixels) {
        if (!isReady()) {
            return GLConstants.NO_TEXTURE;
        }
        GLES20.glUseProgram(program);
        GLES20.glViewport(0, 0, width, height);
        if (lutEnabled) {
            // The LUT is bound on texture unit 1, so the sampler uniform is set to 1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(textureTarget, lutTextureUnit);
            GLES20.glUniform1i(inputTexture2Location, 1);
        }
        GLES20.glUniform1i(useLutLocation, lutEnabled ? 1 : 0);
        // lutIntensity takes the value stored by setBlendIntensity.
        GLES20.glUniform1f(lutIntensityLocation, intensity);
        // Without blending the mode is sent as 0, whatever setBlendMode stored.
        GLES20.glUniform1i(blendModeLocation, blendEnabled ? intensityMode : 0);
        GLBufferUtil.drawQuad(program, texId0, vertexBuffer, texCoordBuffer);
        if (pixels != null) {
            // Rewound so glReadPixels writes from the start of the buffer.
            pixels.position(0);
            GLES20.glReadPixels(0, 0, width2, height2, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        }
        return texId0;
    }

    public boolean isReady() {
        return program != 0 && !deleted;
    }

    /**
     * Does not store the name; it only checks that the program has that uniform.
     */
    public void setUniformName(final String name) {
        GLBufferUtil.checkLocation(name, GLES20.glGetUniformLocation(program, name));
    }

    public void setLutEnabled(boolean enabled) {
        lutEnabled = enabled;
    }

    public void setBlendEnabled(boolean enabled) {
        blendEnabled = enabled;
    }

    public void setLutTexture(int texId) {
        lutTextureUnit = texId;
    }

    public void setBlendIntensity(final float intensity) {
        this.intensity = intensity;
    }

    public void setBlendMode(final int mode) {
        intensityMode = mode;
    }

    /**
     * Afterwards isReady is false and drawFrame returns NO_TEXTURE.
     */
    public void delete() {
        GLES20.glDeleteProgram(program);
        deleted = true;
    }
}
