package com.belribex.lolicam.util.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks for a RecyclerView: attach it to a list and every item view passes its clicks, with
 * the item's adapter position, to the ItemClickListener.
 */
public class ClickDispatcher {
    private final RecyclerView recyclerView;
    private ItemClickListener listener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = recyclerView.getChildAdapterPosition(view);
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.a(view, position);
            }
        }
    };

    private ClickDispatcher(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ClickDispatcher attach(RecyclerView recyclerView) {
        return new ClickDispatcher(recyclerView);
    }

    public ClickDispatcher setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Receives the clicked item view and its adapter position.
     */
    public interface ItemClickListener {
        void a(View view, int position);
    }
}
