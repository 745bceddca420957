package com.belribex.lolicam;

import com.ali.fixHelper;

/**
 * Request callback for one category; the name is fixed when it is created, so each reply stays
 * tied to the category that was requested.
 */
class StickerCategoryFragment$4
        extends com.zhy.http.okhttp.b.d_2
{
    final StickerCategoryFragment fragment;
    final String category;

    static
    {
        fixHelper.fixfunc(new int[]{513, 514, 515});
    }

    StickerCategoryFragment$4(StickerCategoryFragment paramStickerCategoryFragment, String paramString)
    {
        fragment = paramStickerCategoryFragment;
        category = paramString;
    }

    @Override
    public native void a(Object paramObject, int paramInt);

    public native void a(String paramString, int paramInt);

    @Override
    public native void a(c.e paramCall, Exception paramException, int paramInt);
}
