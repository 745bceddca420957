/*
 * Registers itself on a RecyclerView so each item view gets this as its click listener when
 * attached, then reports clicks with the adapter position to one ItemClickListener, which can be
 * set or replaced at any time.
 */
package com.belribex.lolicam.util.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Passes clicks on a RecyclerView's item views, with the item's position, to an ItemClickListener.
 */
public class ClickDispatcher implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {
    private final RecyclerView recyclerView;
    private ItemClickListener listener;

    private ClickDispatcher(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Registering here means every child attached from now on, including recycled ones, gets
        // the click listener.
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    public static ClickDispatcher attach(RecyclerView recyclerView) {
        return new ClickDispatcher(recyclerView);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
    }

    /**
     * Nothing to undo; the listener stays on the view and is set again on the next attach.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The position can be RecyclerView.NO_POSITION (-1) when the view's adapter position
            // is not known.
            listener.onItemClick(view, recyclerView.getChildAdapterPosition(view));
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
