/*
 * Callback for one category's sticker request, built with that category's name. It stores the
 * parsed item array in the adapter's current group, rebinds the group and scrolls the strip back
 * to the start. A failure shows a toast while the fragment is added.
 */
package com.belribex.lolicam;

import android.widget.Toast;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.StickerAdapter;
import com.belribex.lolicam.adapter.StickerGroup;
import com.google.gson.Gson;

class StickerCategoryFragment$4
        extends com.zhy.http.okhttp.callback.StringCallback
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
    public void onResponse(Object response, int id) {
        onResponse((String) response, id);
    }

    public void onResponse(String response, int id) {
        // Drops the response unless this category is still the current one, because the items are
        // written into whichever group the adapter holds now.
        if (!category.equals(StickerCategoryFragment.access$2700(fragment))) {
            return;
        }
        StickerAdapter adapter = StickerCategoryFragment.access$2400(fragment);
        StickerGroup group = adapter.getGroup();
        group.items = new Gson().fromJson(response, StickerGroup.Item[].class);
        adapter.setGroup(group);
        StickerCategoryFragment.access$2800(fragment).scrollToPosition(0);
    }

    @Override
    public void onError(okhttp3.Call call, Exception e, int id) {
        if (fragment.isAdded()) {
            Toast.makeText(fragment.getActivity(), R.string.sticker_load_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
