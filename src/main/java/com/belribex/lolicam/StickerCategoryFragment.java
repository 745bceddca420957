package com.belribex.lolicam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.StickerAdapter;
import com.belribex.lolicam.adapter.StickerGroup;

import java.util.Map;

/**
 * Sticker picker whose groups are keyed by category name; it is its own click listener, and nested
 * callbacks read its state through the access methods.
 */
public class StickerCategoryFragment extends BaseFragment
        implements View.OnClickListener
{
    /**
     * Has no initializer, so it starts false; access$2600 exposes it to nested callbacks.
     */
    private boolean isLoaded;
    private RecyclerView categoryList;
    private RecyclerView stickerList;
    private StickerAdapter adapter;
    private Map<String, StickerGroup> stickerGroups;
    private String currentCategory;

    private native void a();

    private native void b();

    private native void d(String paramString);

    private native void d(View paramView);

    @Override
    public native void L();

    @Override
    public native void d(boolean paramBoolean);

    @Override
    @Nullable
    public native View a(LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle);

    @Override
    public native void onClick(View paramView);

    /**
     * Runs once, when the class is first loaded, before any native method can be called.
     */
    static
    {
        fixHelper.fixfunc(new int[]{2764, 2765, 2766, 2767, 2768, 2769, 2770, 2771, 2772});
    }

    static StickerAdapter access$2400(StickerCategoryFragment fragment)
    {
        return fragment.adapter;
    }

    /**
     * Forwards a category name to the private d(String).
     */
    static void access$2500(StickerCategoryFragment fragment, String category)
    {
        fragment.d(category);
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

    private native void a(String paramString, int paramInt);
}
