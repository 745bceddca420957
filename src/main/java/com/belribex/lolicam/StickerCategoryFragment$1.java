/*
 * Item click handler for the category strip. It looks up the tapped category in the sticker
 * adapter and shows it by name, which requests that category's stickers the first time.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;
import com.belribex.lolicam.util.recycler.ClickDispatcher;

class StickerCategoryFragment$1
        implements ClickDispatcher.ItemClickListener
{
    final StickerCategoryFragment fragment;

    static
    {
        fixHelper.fixfunc(new int[]{503, 1});
    }

    StickerCategoryFragment$1(StickerCategoryFragment paramStickerCategoryFragment)
    {
        fragment = paramStickerCategoryFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        StickerCategoryFragment.access$2500(fragment,
                StickerCategoryFragment.access$2400(fragment).getCategory(position).name);
    }
}
