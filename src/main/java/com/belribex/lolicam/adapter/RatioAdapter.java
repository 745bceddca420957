package com.belribex.lolicam.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belribex.lolicam.R;

/**
 * The crop ratios: free first, then width:height pairs. One item is selected at a time.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {
    /**
     * Width and height of each ratio; 0:0 is the free ratio.
     */
    private static final int[][] RATIOS = {{0, 0}, {1, 1}, {3, 4}, {4, 3}, {9, 16}, {16, 9}};

    private final LayoutInflater inflater;
    private int selected = 0;

    public RatioAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Width divided by height, or 0 for the free ratio.
     */
    public float getRatio(int position) {
        int[] ratio = RATIOS[position];
        return ratio[1] == 0 ? 0 : (float) ratio[0] / ratio[1];
    }

    /**
     * The position of the ratio, or -1 when the list does not have it.
     */
    public int indexOf(float ratio) {
        for (int i = 0; i < RATIOS.length; i++) {
            if (Math.abs(getRatio(i) - ratio) < 0.001f) {
                return i;
            }
        }
        return -1;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int position) {
        if (position != selected) {
            int old = selected;
            selected = position;
            notifyItemChanged(old);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return RATIOS.length;
    }

    @Override
    public RatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioHolder(inflater.inflate(R.layout.editor_item_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(RatioHolder holder, int position) {
        int[] ratio = RATIOS[position];
        if (ratio[1] == 0) {
            holder.label.setText(R.string.editor_ratio_free);
        } else {
            holder.label.setText(ratio[0] + ":" + ratio[1]);
        }
        holder.label.setSelected(position == selected);
    }

    static class RatioHolder extends RecyclerView.ViewHolder {
        final TextView label;

        RatioHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.editor_ratio_label);
        }
    }
}
