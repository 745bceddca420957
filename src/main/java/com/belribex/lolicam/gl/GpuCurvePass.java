package com.belribex.lolicam.gl;

/**
 * Tone curve: brightness (added), contrast (slope around mid grey) and fade (lifts the blacks), 0 neutral.
 */
public class GpuCurvePass extends GpuFilterPass {

    public GpuCurvePass() {
        super("uniform float brightness, contrast, fade;", "c.rgb = fade + (1.0 - fade)"
                + " * clamp((c.rgb - 0.5) * (1.0 + contrast) + 0.5 + brightness, 0.0, 1.0);");
    }
}
