/*
 * Keeps two lists in step. This adapter binds the current group's items, and the categories
 * adapter binds the ordered group array, drawing the current group in black and the rest in gray.
 * setCategories clears and refills the shared name map and keeps the array's order. setGroup
 * changes the current group and rebinds both lists. Both lists use plain padded text views built
 * in code.
 */
package com.belribex.lolicam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

/**
 * The sticker tool's lists: this adapter shows the chosen StickerGroup's items, {@link #categories}
 * the categories (the chosen one marked), kept by name in the map handed in.
 */
public class StickerAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final Context context;
    private final Map<String, StickerGroup> groups;
    /**
     * Empty until setCategories is called, so the category list starts with no rows.
     */
    private StickerGroup[] order = {};
    /**
     * Null until setGroup is called. The item list has no rows while the group or its items are
     * null.
     */
    private StickerGroup group;

    public final RecyclerView.Adapter<ViewHolder> categories = new RecyclerView.Adapter<ViewHolder>() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return cell();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(order[position].title);
            ((TextView) holder.itemView).setTextColor(order[position] == group ? Color.BLACK : Color.GRAY);
        }

        @Override
        public int getItemCount() {
            return order.length;
        }
    };

    public StickerAdapter(Context context, Map<String, StickerGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setCategories(StickerGroup[] list) {
        groups.clear();
        for (StickerGroup category : list) {
            // A later category with the same name replaces the earlier one in the map, but both
            // stay in the ordered array.
            groups.put(category.name, category);
        }
        order = list;
        categories.notifyDataSetChanged();
    }

    public StickerGroup getCategory(int position) {
        return order[position];
    }

    /** Shows this group's items and marks its category. */
    public void setGroup(StickerGroup group) {
        this.group = group;
        notifyDataSetChanged();
        categories.notifyDataSetChanged();
    }

    public StickerGroup getGroup() {
        return group;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return cell();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(group.items[position].title);
    }

    @Override
    public int getItemCount() {
        return group == null || group.items == null ? 0 : group.items.length;
    }

    private ViewHolder cell() {
        TextView label = new TextView(context);
        // Padding is 30 pixels on each side.
        label.setPadding(30, 30, 30, 30);
        return new ViewHolder(label) {
        };
    }
}
