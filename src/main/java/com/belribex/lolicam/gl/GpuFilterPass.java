package com.belribex.lolicam.gl;

import android.opengl.GLES20;

import com.belribex.lolicam.camera.GLBufferUtil;
import com.belribex.lolicam.camera.GLConstants;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * One shader pass drawing a texture into a framebuffer; this class is the colour pass (saturation
 * and warmth, 0 neutral). Values may be set on any thread; the program is built on the first draw.
 */
public class GpuFilterPass {
    private final String fragmentShader;
    private final Map<String, Float> floats = new HashMap<>();
    private int program;

    public GpuFilterPass() {
        this("uniform float saturation, warmth;",
                "c.rgb = mix(vec3(dot(c.rgb, vec3(0.2125, 0.7154, 0.0721))), c.rgb, 1.0 + saturation)"
                        + " + vec3(warmth, 0.0, -warmth);");
    }

    /**
     * body changes c, the colour of the input texture.
     */
    protected GpuFilterPass(String uniforms, String body) {
        fragmentShader = "precision mediump float; varying vec2 v_TextureCoordinates;"
                + " uniform sampler2D inputImageTexture; " + uniforms + " void main() {"
                + " vec4 c = texture2D(inputImageTexture, v_TextureCoordinates); " + body + " gl_FragColor = c; }";
    }

    public synchronized void setFloat(String name, float value) {
        floats.put(name, value);
    }

    /**
     * GL thread only.
     */
    public void draw(int textureId, int framebuffer, int width, int height, FloatBuffer vertexBuffer,
                     FloatBuffer texCoordBuffer) {
        if (program == 0) {
            program = GLBufferUtil.createProgram(GLConstants.VERTEX_SHADER, fragmentShader);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        synchronized (this) {
            for (Map.Entry<String, Float> e : floats.entrySet()) {
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program, e.getKey()), e.getValue());
            }
        }
        GLBufferUtil.drawQuad(program, textureId, vertexBuffer, texCoordBuffer);
    }

    /**
     * GL thread only. The values stay; the next draw builds the program again.
     */
    public void release() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }
}
