package com.belribex.lolicam;

import com.ali.fixHelper;

/**
 * Request callback that overrides only three of the base methods; the rest keep the base
 * behaviour.
 */
class StickerCategoryFragment$3
        extends com.zhy.http.okhttp.b.d_2
{
    final StickerCategoryFragment fragment;

    static
    {
        fixHelper.fixfunc(new int[]{534, 535, 536});
    }

    StickerCategoryFragment$3(StickerCategoryFragment paramStickerCategoryFragment)
    {
        fragment = paramStickerCategoryFragment;
    }

    @Override
    public native void a(Object paramObject, int paramInt);

    public native void a(String paramString, int paramInt);

    @Override
    public native void a(c.e paramCall, Exception paramException, int paramInt);
}
