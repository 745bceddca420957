package com.belribex.lolicam.gl;

/**
 * Vignette: darkens towards the corners by an amount from 0 (off) to 1.
 */
public class GpuBlendPass extends GpuFilterPass {

    public GpuBlendPass() {
        super("uniform float vignette;",
                "c.rgb *= 1.0 - vignette * smoothstep(0.3, 0.75, distance(v_TextureCoordinates, vec2(0.5)));");
    }
}
