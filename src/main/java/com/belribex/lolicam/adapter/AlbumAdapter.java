package com.belribex.lolicam.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belribex.lolicam.R;
import com.belribex.lolicam.entity.SystemPhoto;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker's album list: "all photos" first, then one entry for each folder holding photos, in
 * the order of the photos given (newest first), each with its newest photo as cover and its count.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    /** Told the position of the album tapped. */
    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }

    private final Context context;
    private final OnAlbumClickListener listener;
    private final List<Album> albums = new ArrayList<>();
    private int selected = 0;

    public AlbumAdapter(Context context, OnAlbumClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Groups all the photos into albums; "all photos" becomes the selected one.
     */
    public void setPhotos(List<SystemPhoto> photos) {
        albums.clear();
        selected = 0;
        if (photos != null && !photos.isEmpty()) {
            Album all = new Album(null, context.getString(R.string.picker_all_photos), photos.get(0));
            all.count = photos.size();
            albums.add(all);
            Map<String, Album> byPath = new LinkedHashMap<>();
            for (SystemPhoto photo : photos) {
                Album album = byPath.get(photo.getAlbumPath());
                if (album == null) {
                    album = new Album(photo.getAlbumPath(), photo.getAlbumName(), photo);
                    byPath.put(album.path, album);
                }
                album.count++;
            }
            albums.addAll(byPath.values());
        }
        notifyDataSetChanged();
    }

    /**
     * The folder of the album at the position; null for "all photos".
     */
    public String getAlbumPath(int position) {
        return albums.get(position).path;
    }

    public String getAlbumName(int position) {
        return albums.get(position).name;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.picker_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Album album = albums.get(position);
        holder.cover.setImageURI(Uri.fromFile(new File(album.cover.getPath())));
        holder.name.setText(context.getString(R.string.picker_album_entry, album.name, album.count));
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAlbumClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    private static class Album {
        final String path;
        final String name;
        final SystemPhoto cover;
        int count;

        Album(String path, String name, SystemPhoto cover) {
            this.path = path;
            this.name = name;
            this.cover = cover;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cover;
        final TextView name;

        Holder(View view) {
            super(view);
            cover = (SimpleDraweeView) view.findViewById(R.id.picker_album_cover);
            name = (TextView) view.findViewById(R.id.picker_album_name);
        }
    }
}
