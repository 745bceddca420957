/*
 * Shows one album's photos as thumbnails that Fresco loads from their files. Each request is
 * resized to the thumb size, so the grid does not decode full images. Each cell's tag is its
 * position for the shared click listener, and the selected position shows a mark (-1 shows none).
 * Setting a new list clears the selection and rebinds every cell.
 */
package com.belribex.lolicam.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belribex.lolicam.R;
import com.belribex.lolicam.entity.SystemPhoto;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

/**
 * The picker's photo grid. A tap goes to the click listener with the position as the view's tag;
 * the selected photo is marked.
 */
public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.Holder> {
    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    /**
     * The thumb side in pixels, read once from the picker_thumb_size dimension. Both resize bounds
     * use it.
     */
    private final int thumbSize;
    /**
     * Null until setPhotos is called; while null, the grid has no items.
     */
    private List<SystemPhoto> photos;
    private int selected = -1;

    public PhotoListAdapter(Context context, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.thumbSize = context.getResources().getDimensionPixelSize(R.dimen.picker_thumb_size);
    }

    public void setPhotos(List<SystemPhoto> photos) {
        this.photos = photos;
        setSelected(-1);
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.picker_photo_item, parent, false);
        view.setOnClickListener(clickListener);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.itemView.setTag(position);
        Uri uri = Uri.fromFile(new File(photos.get(position).getPath()));
        // Passing the old controller lets Fresco reuse it when a recycled cell is bound to another
        // photo.
        holder.thumb.setController(Fresco.newDraweeControllerBuilder().setOldController(holder.thumb.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(thumbSize, thumbSize)).build()).build());
        holder.mark.setVisibility(position == selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView thumb;
        final View mark;

        Holder(View view) {
            super(view);
            thumb = (SimpleDraweeView) view.findViewById(R.id.picker_photo_thumb);
            mark = view.findViewById(R.id.picker_photo_mark);
        }
    }
}
