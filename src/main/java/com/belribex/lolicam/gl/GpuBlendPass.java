package com.belribex.lolicam.gl;

import com.belribex.lolicam.camera.GLConstants;

/**
 * Multiplies the image by a mask texture (the vignette), by an amount from 0 (off) to 1.
 */
public class GpuBlendPass extends GpuFilterPass {
    private GpuTexture mask;

    public GpuBlendPass() {
        super(GLConstants.BLEND_FRAGMENT_SHADER);
        setFloat("amount", 0f);
    }

    public void setMask(GpuTexture mask) {
        this.mask = mask;
    }

    public void setAmount(float amount) {
        setFloat("amount", amount);
    }

    @Override
    protected int getSecondTexture() {
        return mask == null ? GLConstants.NO_TEXTURE : mask.getId();
    }
}
