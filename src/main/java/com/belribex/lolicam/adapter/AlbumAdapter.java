/*
 * Groups the given photos into albums by album path, in the order each path first appears, and
 * puts an all-photos album before them. Each row shows its album's first photo as the cover, plus
 * its name and photo count. The row's position is its tag, so the shared click listener can tell
 * rows apart. One row is marked as selected.
 */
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
 * The picker's albums: "all photos", then each folder's photos. A tap goes to the click listener
 * with the position as the view's tag.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private final Context context;
    private final View.OnClickListener clickListener;
    private final List<List<SystemPhoto>> albums = new ArrayList<>();
    /**
     * The marked album's position. It goes back to the all-photos row whenever photos are set.
     */
    private int selected;

    public AlbumAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setPhotos(List<SystemPhoto> photos) {
        albums.clear();
        selected = 0;
        // An empty photo list leaves no albums, not even the all-photos row, because each row
        // needs a first photo for its cover and path.
        if (!photos.isEmpty()) {
            // Insertion order keeps albums in the order their paths first appear. Photos in
            // folders a, b, a give album a with two photos, then album b with one.
            Map<String, List<SystemPhoto>> byPath = new LinkedHashMap<>();
            for (SystemPhoto photo : photos) {
                List<SystemPhoto> album = byPath.get(photo.getAlbumPath());
                if (album == null) {
                    byPath.put(photo.getAlbumPath(), album = new ArrayList<>());
                }
                album.add(photo);
            }
            // Row 0 holds every photo, in the given order.
            albums.add(photos);
            albums.addAll(byPath.values());
        }
        notifyDataSetChanged();
    }

    public String getAlbumPath(int position) {
        // For row 0, this is the first photo's path. getAlbumName uses a string resource for that
        // row instead.
        return albums.get(position).get(0).getAlbumPath();
    }

    public String getAlbumName(int position) {
        return position == 0 ? context.getString(R.string.picker_all_photos)
                : new File(getAlbumPath(position)).getName();
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.picker_album_item, parent, false);
        view.setOnClickListener(clickListener);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        List<SystemPhoto> album = albums.get(position);
        holder.itemView.setTag(position);
        holder.itemView.setSelected(position == selected);
        holder.cover.setImageURI(Uri.fromFile(new File(album.get(0).getPath())));
        holder.name.setText(context.getString(R.string.picker_album_entry, getAlbumName(position), album.size()));
    }

    @Override
    public int getItemCount() {
        return albums.size();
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
