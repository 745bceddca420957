package com.belribex.lolicam.camera;

/**
 * The full-screen quad and the shader sources shared by the GL code.
 */
public class GLConstants {
    public static final int NO_TEXTURE = -1;
    /** Returned by a draw that did not happen (program or texture missing). */
    public static final int NOT_DRAWN = -1;
    public static final int DRAWN = 1;

    /** Triangle strip covering the viewport: bottom-left, bottom-right, top-left, top-right. */
    public static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** Texture row 0 (a bitmap's top row) goes to the bottom, which is row 0 of glReadPixels. */
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public static final String VERTEX_SHADER = ""
            + "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TextureCoordinates;\n"
            + "varying vec2 v_TextureCoordinates;\n"
            + "void main() {\n"
            + "    gl_Position = a_Position;\n"
            + "    v_TextureCoordinates = a_TextureCoordinates;\n"
            + "}\n";

    /**
     * 512x512 LUT of 8x8 tiles (64 blue levels). The LUT colour is laid over the source with
     * blendMode (0 normal, 1 multiply, 2 screen, 3 overlay) at lutIntensity.
     */
    public static final String LUT_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 v_TextureCoordinates;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float lutIntensity;\n"
            + "uniform int useLut;\n"
            + "uniform int blendMode;\n"
            + "void main() {\n"
            + "    vec4 src = texture2D(inputImageTexture, v_TextureCoordinates);\n"
            + "    vec3 lut = src.rgb;\n"
            + "    if (useLut == 1) {\n"
            + "        float blue = src.b * 63.0;\n"
            + "        vec2 q1 = vec2(floor(mod(floor(blue), 8.0)), floor(floor(blue) / 8.0));\n"
            + "        vec2 q2 = vec2(floor(mod(ceil(blue), 8.0)), floor(ceil(blue) / 8.0));\n"
            + "        vec2 off = vec2(0.5 / 512.0 + (0.125 - 1.0 / 512.0) * src.r,\n"
            + "                0.5 / 512.0 + (0.125 - 1.0 / 512.0) * src.g);\n"
            + "        vec4 c1 = texture2D(inputImageTexture2, q1 * 0.125 + off);\n"
            + "        vec4 c2 = texture2D(inputImageTexture2, q2 * 0.125 + off);\n"
            + "        lut = mix(c1.rgb, c2.rgb, fract(blue));\n"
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

    /** Saturation (1 unchanged) and warmth (0 unchanged, above 0 warmer). */
    public static final String COLOR_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 v_TextureCoordinates;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float saturation;\n"
            + "uniform float warmth;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, v_TextureCoordinates);\n"
            + "    float l = dot(c.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "    vec3 s = mix(vec3(l), c.rgb, saturation);\n"
            + "    gl_FragColor = vec4(clamp(s + vec3(warmth, 0.0, -warmth), 0.0, 1.0), c.a);\n"
            + "}\n";

    /** Each channel looked up in a 256x1 curve texture. */
    public static final String CURVE_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 v_TextureCoordinates;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, v_TextureCoordinates);\n"
            + "    gl_FragColor = vec4(texture2D(inputImageTexture2, vec2(c.r, 0.5)).r,\n"
            + "            texture2D(inputImageTexture2, vec2(c.g, 0.5)).g,\n"
            + "            texture2D(inputImageTexture2, vec2(c.b, 0.5)).b, c.a);\n"
            + "}\n";

    /** Multiplies the image by a mask texture, by amount. */
    public static final String BLEND_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 v_TextureCoordinates;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float amount;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, v_TextureCoordinates);\n"
            + "    vec4 m = texture2D(inputImageTexture2, v_TextureCoordinates);\n"
            + "    gl_FragColor = vec4(mix(c.rgb, c.rgb * m.rgb, amount), c.a);\n"
            + "}\n";
}
