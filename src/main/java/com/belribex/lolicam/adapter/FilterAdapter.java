/*
 * Lists ImageFilterData items in filters_item cells and adds a download line to the title of any
 * filter that is not local. A tap reads the row's adapter position when it happens, not when the
 * row was bound, so a moved row reports where it is now. One row can be marked as selected, and -1
 * marks none.
 */
package com.belribex.lolicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belribex.lolicam.R;
import com.belribex.lolicam.entity.ImageFilterData;

import java.util.List;

/**
 * The filter list; a tap is sent to the handler as MSG_ITEM_CLICK with the position in arg1.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    public static final int MSG_ITEM_CLICK = 1;
    private final LayoutInflater inflater;
    /**
     * Held as plain objects so AdjustAdapter can pass its own list. This class's bind casts each
     * item to ImageFilterData.
     */
    private final List<Object> items;
    private final Handler handler;
    private int selected = -1;

    public FilterAdapter(Context context, List<Object> items, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.handler = handler;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int position) {
        selected = position;
        // Rebinds every row, so the old mark is cleared and the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.filters_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageFilterData filter = (ImageFilterData) items.get(position);
        String title = filter.getTitle();
        if (!filter.isLocal()) {
            title += "\n" + holder.title.getContext().getString(R.string.filters_download);
        }
        holder.title.setText(title);
        holder.title.setSelected(position == selected);
        // Each bind sets a new listener that captures the holder, not the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(MSG_ITEM_CLICK, holder.getAdapterPosition(), 0).sendToTarget();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.filters_item_title);
        }
    }
}
