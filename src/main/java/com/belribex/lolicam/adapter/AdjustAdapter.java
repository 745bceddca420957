package com.belribex.lolicam.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belribex.lolicam.R;
import com.belribex.lolicam.entity.Adjustment;

import java.util.List;

/**
 * The adjustment list, the selected one highlighted. Clicks come through a ClickDispatcher.
 */
public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<Adjustment> adjustments;
    private int selected = -1;

    public AdjustAdapter(Context context, List<Adjustment> adjustments) {
        this.inflater = LayoutInflater.from(context);
        this.adjustments = adjustments;
    }

    public Adjustment getItem(int position) {
        return adjustments.get(position);
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.filters_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(adjustments.get(position).getName());
        holder.title.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        return adjustments.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.filters_item_title);
        }
    }
}
