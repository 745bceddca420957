/*
 * Lists crop ratios as width:height labels, with a free entry first. It converts between a row and
 * its ratio: getRatio gives width over height, and indexOf finds the row of a ratio to within
 * 0.001. Selecting a row rebinds only the old row and the new one.
 */
package com.belribex.lolicam.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belribex.lolicam.R;

/**
 * The crop ratios, free first, then width:height pairs; one is selected.
 */
public class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row 0's pair is never divided: getRatio returns 0 for it, and its label comes from a string
     * resource.
     */
    private static final int[][] RATIOS = {{0, 0}, {1, 1}, {3, 4}, {4, 3}, {9, 16}, {16, 9}};
    private int selected;

    /** Width divided by height, or 0 for the free ratio. */
    public float getRatio(int position) {
        return position == 0 ? 0 : (float) RATIOS[position][0] / RATIOS[position][1];
    }

    /** The position of the ratio, else that of the free ratio. */
    public int indexOf(float ratio) {
        // Searches from the last row down and stops at row 0. So 0.75 finds 3:4 at row 2, while an
        // unlisted ratio such as 2.0 gives the free row.
        int i = RATIOS.length - 1;
        while (i > 0 && Math.abs(getRatio(i) - ratio) > 0.001f) {
            i--;
        }
        return i;
    }

    public void setSelected(int position) {
        notifyItemChanged(selected);
        selected = position;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return RATIOS.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.editor_item_ratio, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView label = (TextView) holder.itemView;
        if (position == 0) {
            label.setText(R.string.editor_ratio_free);
        } else {
            label.setText(RATIOS[position][0] + ":" + RATIOS[position][1]);
        }
        label.setSelected(position == selected);
    }
}
