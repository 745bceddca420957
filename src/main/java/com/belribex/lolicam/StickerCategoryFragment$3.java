/*
 * Callback for the category list request. Unless a category was already shown or the view is gone,
 * it parses the JSON with Gson into StickerGroup records, gives them to the sticker adapter and
 * shows the first one. An empty array or a failed request shows the empty state instead.
 */
package com.belribex.lolicam;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.StickerGroup;
import com.google.gson.Gson;

class StickerCategoryFragment$3
        extends com.zhy.http.okhttp.callback.StringCallback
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
    public void onResponse(Object response, int id) {
        onResponse((String) response, id);
    }

    public void onResponse(String response, int id) {
        // isLoaded turns true once a category is shown, so a late second response does not replace
        // the categories.
        if (StickerCategoryFragment.access$2600(fragment) || fragment.getView() == null) {
            return;
        }
        StickerGroup[] categories = new Gson().fromJson(response, StickerGroup[].class);
        StickerCategoryFragment.access$2400(fragment).setCategories(categories);
        // With no categories, null makes showCategory show the empty text.
        StickerCategoryFragment.access$2500(fragment, categories.length == 0 ? null : categories[0].name);
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
        if (!StickerCategoryFragment.access$2600(fragment) && fragment.getView() != null) {
            StickerCategoryFragment.access$2500(fragment, null);
        }
    }
}
