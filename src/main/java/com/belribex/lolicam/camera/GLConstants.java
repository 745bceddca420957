/*
 * Shared GL data: a quad that fills the viewport, its texture coordinates, a pass-through vertex
 * shader and the LUT fragment shader. The LUT shader finds the two tiles nearest the pixel's blue
 * level and mixes them. Blue 0.5 becomes 31.5, so tiles 31 and 32 are mixed half and half. Tile 31
 * sits at column 31 mod 8 = 7 and row 3, which is offset (0.875, 0.375). Red and green pick the
 * texel inside a tile, kept half a texel in from its edges.
 */
package com.belribex.lolicam.camera;

/**
 * The full-screen quad and the shaders of the LUT filter.
 */
public class GLConstants {
    public static final int NO_TEXTURE = -1;

    /** Triangle strip; a bitmap's top row (t = 0) goes to the bottom, row 0 of glReadPixels. */
    public static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Paired by index with VERTEX_COORDS. Vertex (-1,-1) takes (0,0) and (1,1) takes (1,1).
     */
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Positions pass through unchanged, so the quad must already be in clip space.
     */
    public static final String VERTEX_SHADER = "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TextureCoordinates;\n"
            + "varying vec2 v_TextureCoordinates;\n"
            + "void main() {\n"
            + "    gl_Position = a_Position;\n"
            + "    v_TextureCoordinates = a_TextureCoordinates;\n"
            + "}\n";

    /**
     * 512x512 LUT of 8x8 tiles (64 blue levels), laid over the source with blendMode (0 normal,
     * 1 multiply, 2 screen, 3 overlay) at lutIntensity.
     */
    public static final String LUT_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 v_TextureCoordinates;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float lutIntensity;\n"
            + "uniform int useLut;\n"
            + "uniform int blendMode;\n"
            + "vec3 tile(float blue, vec2 off) {\n"
            + "    return texture2D(inputImageTexture2, vec2(mod(blue, 8.0), floor(blue / 8.0)) * 0.125 + off).rgb;\n"
            + "}\n"
            + "void main() {\n"
            + "    vec4 src = texture2D(inputImageTexture, v_TextureCoordinates);\n"
            + "    vec3 lut = src.rgb;\n"
            + "    if (useLut == 1) {\n"
            + "        float blue = src.b * 63.0;\n"
            + "        vec2 off = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * src.rg;\n"
            + "        lut = mix(tile(floor(blue), off), tile(ceil(blue), off), fract(blue));\n"
            + "    }\n"
            + "    vec3 b = lut;\n"
            + "    if (blendMode == 1) {\n"
            + "        b = src.rgb * lut;\n"
            + "    } else if (blendMode == 2) {\n"
            + "        b = 1.0 - (1.0 - src.rgb) * (1.0 - lut);\n"
            + "    } else if (blendMode == 3) {\n"
            + "        b = mix(2.0 * src.rgb * lut, 1.0 - 2.0 * (1.0 - src.rgb) * (1.0 - lut), step(0.5, src.rgb));\n"
            + "    }\n"
            + "    gl_FragColor = vec4(mix(src.rgb, b, lutIntensity), src.a);\n"
            + "}\n";
}
