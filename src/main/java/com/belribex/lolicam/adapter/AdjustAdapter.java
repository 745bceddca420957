/*
 * Reuses FilterAdapter's cell layout and selection for a list of Adjustment objects. Each row is
 * bound to its name and its selected state. No handler is passed, and this bind sets no click
 * listener.
 */
package com.belribex.lolicam.adapter;

import android.content.Context;

import com.belribex.lolicam.entity.Adjustment;

import java.util.List;

/**
 * The adjustment list; clicks come through a ClickDispatcher instead of a handler.
 */
public class AdjustAdapter extends FilterAdapter {
    private final List<Adjustment> adjustments;

    public AdjustAdapter(Context context, List<Adjustment> adjustments) {
        super(context, (List) adjustments, null);
        this.adjustments = adjustments;
    }

    public Adjustment getItem(int position) {
        return adjustments.get(position);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(adjustments.get(position).getName());
        holder.title.setSelected(position == getSelected());
    }
}
