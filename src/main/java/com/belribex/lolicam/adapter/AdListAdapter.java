package com.belribex.lolicam.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belribex.lolicam.entity.ApiAdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings list: its fixed items, then the recommended items.
 */
public class AdListAdapter extends RecyclerView.Adapter<AdListAdapter.Holder> {
    private final List<ApiAdInfo> ads = new ArrayList<>();

    public void setAds(List<ApiAdInfo> list) {
        ads.clear();
        if (list != null) {
            ads.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
