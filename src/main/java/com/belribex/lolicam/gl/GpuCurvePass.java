package com.belribex.lolicam.gl;

import com.belribex.lolicam.camera.GLConstants;

/**
 * Tone curve shared by the three channels: brightness (added), contrast (slope around mid grey)
 * and fade (lifts the blacks), kept in a 256x1 texture looked up per channel.
 */
public class GpuCurvePass extends GpuFilterPass {
    private final GpuTexture curve = new GpuTexture();
    private float brightness;
    private float contrast = 1f;
    private float fade;

    public GpuCurvePass() {
        super(GLConstants.CURVE_FRAGMENT_SHADER);
        update();
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        update();
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        update();
    }

    public void setFade(float fade) {
        this.fade = fade;
        update();
    }

    private synchronized void update() {
        byte[] rgba = new byte[256 * 4];
        for (int i = 0; i < 256; i++) {
            float y = (i / 255f - 0.5f) * contrast + 0.5f + brightness;
            y = Math.max(0f, Math.min(1f, y));
            y = fade + y * (1f - fade);
            byte v = (byte) Math.round(y * 255f);
            rgba[i * 4] = v;
            rgba[i * 4 + 1] = v;
            rgba[i * 4 + 2] = v;
            rgba[i * 4 + 3] = (byte) 255;
        }
        curve.setPixels(rgba, 256, 1);
    }

    @Override
    protected int getSecondTexture() {
        return curve.getId();
    }

    @Override
    public void release() {
        curve.release();
        super.release();
    }
}
