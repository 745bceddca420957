/*
 * Sticker picker with two horizontal strips: categories, and the stickers of the chosen category.
 * Categories are requested on resume, when the fragment is unhidden and when the empty text is
 * tapped, until a category has been shown; after that isLoaded blocks further requests. Choosing a
 * category binds its group to the adapter, points the sticker click dispatcher at that group, and
 * requests the group's items only if it has none yet. Nested callbacks reach the adapter, the
 * flags and the list through static helpers.
 */
package com.belribex.lolicam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.StickerAdapter;
import com.belribex.lolicam.adapter.StickerGroup;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.util.recycler.ClickDispatcher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StickerCategoryFragment extends BaseFragment
        implements View.OnClickListener
{
    /**
     * Set when a category is shown; it stops loadCategories and makes later category responses
     * return early.
     */
    private boolean isLoaded;
    private RecyclerView categoryList;
    private RecyclerView stickerList;
    private StickerAdapter adapter;
    /**
     * Category groups by name in insertion order; given to the adapter and read by showCategory.
     */
    private Map<String, StickerGroup> stickerGroups;
    private ClickDispatcher stickerClicks;
    /**
     * Category whose group was last shown; item responses for any other category are dropped.
     */
    private String currentCategory;

    private void loadCategories() {
        // Returns early once a category has been shown, so resume, unhide and retry taps send no
        // second request.
        if (isLoaded) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        ApiHelper.fillCommonParams(params);
        ApiHelper.postForm(ApiHelper.VENDOR_HOST + "/app/getStickerCategories.php", params,
                new StickerCategoryFragment$3(this));
    }

    private void initLists() {
        stickerGroups = new LinkedHashMap<>();
        adapter = new StickerAdapter(getActivity(), stickerGroups);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryList.setAdapter(adapter.categories);
        stickerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        stickerList.setAdapter(adapter);
        // The category strip's listener is set once here, while the sticker strip's listener is
        // replaced on each showCategory.
        ClickDispatcher.attach(categoryList).setOnItemClickListener(new StickerCategoryFragment$1(this));
        stickerClicks = ClickDispatcher.attach(stickerList);
    }

    private void showCategory(String category) {
        // Shows the category's items, asking for them the first time; with none, the empty state.
        StickerGroup group = category == null ? null : stickerGroups.get(category);
        // Covers both a null name and a name missing from the map. Neither sets isLoaded, so a
        // later trigger can retry.
        if (group == null) {
            showEmpty(getString(R.string.sticker_empty), View.VISIBLE);
            return;
        }
        isLoaded = true;
        currentCategory = category;
        showEmpty(null, View.GONE);
        adapter.setGroup(group);
        stickerClicks.setOnItemClickListener(new StickerCategoryFragment$2(this, group));
        // Items are requested only while the group has none; a group that already has items is
        // shown at once.
        if (group.items == null) {
            Map<String, String> params = new HashMap<>();
            ApiHelper.fillCommonParams(params);
            params.put("category", category);
            ApiHelper.postForm(ApiHelper.VENDOR_HOST + "/app/getStickers.php", params,
                    new StickerCategoryFragment$4(this, category));
        }
    }

    private void findViews(View view) {
        categoryList = (RecyclerView) view.findViewById(R.id.sticker_categories);
        stickerList = (RecyclerView) view.findViewById(R.id.sticker_list);
        // The empty text also works as a retry button through onClick.
        view.findViewById(R.id.sticker_empty).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCategories();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding does nothing; showing again retries the request if no category has been shown
        // yet.
        if (!hidden) {
            loadCategories();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment, container, false);
        findViews(view);
        initLists();
        return view;
    }

    @Override
    public void onClick(View view) {
        loadCategories();
    }

    static
    {
        fixHelper.fixfunc(new int[]{2764, 2765, 2766, 2767, 2768, 2769, 2770, 2771, 2772});
    }

    static StickerAdapter access$2400(StickerCategoryFragment fragment)
    {
        return fragment.adapter;
    }

    /**
     * Forwards a category name to the private showCategory(String).
     */
    static void access$2500(StickerCategoryFragment fragment, String category)
    {
        fragment.showCategory(category);
    }

    static boolean access$2600(StickerCategoryFragment fragment)
    {
        return fragment.isLoaded;
    }

    static String access$2700(StickerCategoryFragment fragment)
    {
        return fragment.currentCategory;
    }

    static RecyclerView access$2800(StickerCategoryFragment fragment)
    {
        return fragment.stickerList;
    }

    private void showEmpty(String text, int visibility) {
        // The empty state: shown (the items hidden) or hidden.
        TextView empty = (TextView) getView().findViewById(R.id.sticker_empty);
        empty.setText(text);
        empty.setVisibility(visibility);
        // The sticker strip takes the opposite visibility: VISIBLE here hides the stickers, and
        // GONE shows them.
        stickerList.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
