/*
 * Static GL ES 2.0 helpers shared by the renderers. createFloatBuffer copies coordinates into
 * direct, native-order memory that glVertexAttribPointer can read. createProgram compiles and
 * links a shader pair. createTexture makes a bound 2D texture. drawQuad feeds two 2-float
 * attributes and draws a 4-vertex strip with the program the caller has in use.
 */
package com.belribex.lolicam.camera;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Buffers, programs, textures and the quad draw of the GL code; the GL calls need a current context.
 */
public class GLBufferUtil {

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Direct memory in native order, since GL reads the memory itself. Each float takes 4
        // bytes, so 8 coords take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is reset to 0 so GL reads from the first value.
        buffer.put(coords).position(0);
        return buffer;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        int[] types = {GLES20.GL_VERTEX_SHADER, GLES20.GL_FRAGMENT_SHADER};
        String[] sources = {vertexSource, fragmentSource};
        // A shader that fails to compile makes the link fail, and the link check below reports the
        // info log.
        for (int i = 0; i < 2; i++) {
            int shader = GLES20.glCreateShader(types[i]);
            GLES20.glShaderSource(shader, sources[i]);
            GLES20.glCompileShader(shader);
            GLES20.glAttachShader(program, shader);
            // Deleting right after attaching only flags the shader. GL frees it once the program
            // is deleted.
            GLES20.glDeleteShader(shader);
        }
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            throw new RuntimeException("Could not link program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    /**
     * glGetAttribLocation and glGetUniformLocation return -1 when the name is absent from the
     * program or was optimised away.
     */
    public static void checkLocation(String name, int location) {
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + name + "' in program");
        }
    }

    /**
     * A new bound 2D texture, linear and clamped (what a texture without mipmaps needs).
     */
    public static int createTexture() {
        int[] id = new int[1];
        GLES20.glGenTextures(1, id, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
        // Name and value pairs, read two at a time by the loop.
        int[] parameters = {GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE};
        for (int i = 0; i < parameters.length; i += 2) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, parameters[i], parameters[i + 1]);
        }
        return id[0];
    }

    /**
     * Draws textureId over the viewport with the program in use (a_Position, a_TextureCoordinates,
     * inputImageTexture on unit 0).
     */
    public static void drawQuad(int program, int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        // Locations are looked up on every draw, so any program that uses these names works.
        int position = GLES20.glGetAttribLocation(program, "a_Position");
        int texCoord = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
        // Rewinds the buffers in case a caller moved their positions.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        // Four vertices as a strip make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
