package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.StickerGroup;
import com.belribex.lolicam.util.click.ClickDispatcher;

/**
 * Item click listener bound to one StickerGroup captured at construction, so each group needs its
 * own listener.
 */
class StickerCategoryFragment$2
        implements ClickDispatcher.ItemClickListener
{
    final StickerCategoryFragment fragment;
    final StickerGroup group;

    static
    {
        fixHelper.fixfunc(new int[]{490, 1});
    }

    StickerCategoryFragment$2(StickerCategoryFragment paramStickerCategoryFragment, StickerGroup paramStickerGroup)
    {
        fragment = paramStickerCategoryFragment;
        group = paramStickerGroup;
    }

    @Override
    public native void a(View paramView, int paramInt);
}
