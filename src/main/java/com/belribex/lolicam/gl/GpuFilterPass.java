package com.belribex.lolicam.gl;

import android.opengl.GLES20;

import com.belribex.lolicam.camera.GLBufferUtil;
import com.belribex.lolicam.camera.GLConstants;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * One shader pass drawing a texture into a framebuffer. This class itself is the colour pass
 * (saturation, warmth); subclasses give their own fragment shader and a second texture. Values may
 * be set on any thread; the program is built on the first draw.
 */
public class GpuFilterPass {
    private final String fragmentShader;
    private final Map<String, Float> floats = new HashMap<>();
    private int program;
    private int positionLocation;
    private int texCoordLocation;
    private int inputLocation;

    public GpuFilterPass() {
        this(GLConstants.COLOR_FRAGMENT_SHADER);
        setFloat("saturation", 1f);
        setFloat("warmth", 0f);
    }

    protected GpuFilterPass(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public synchronized void setFloat(String name, float value) {
        floats.put(name, value);
    }

    /**
     * GL thread only. Draws textureId over the whole framebuffer (0 is the surface).
     */
    public void draw(int textureId, int framebuffer, int width, int height, FloatBuffer vertexBuffer,
                     FloatBuffer texCoordBuffer) {
        if (program == 0) {
            program = GLBufferUtil.createProgram(GLConstants.VERTEX_SHADER, fragmentShader);
            positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
            texCoordLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
            inputLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(inputLocation, 0);
        synchronized (this) {
            for (Map.Entry<String, Float> e : floats.entrySet()) {
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program, e.getKey()), e.getValue());
            }
        }
        int second = getSecondTexture();
        if (second != GLConstants.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, second);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture2"), 1);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * GL thread only: the texture bound as inputImageTexture2, NO_TEXTURE for none.
     */
    protected int getSecondTexture() {
        return GLConstants.NO_TEXTURE;
    }

    /**
     * GL thread only. The values stay; the next draw builds the program again.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
