/*
 * Shows read-only thumbnails of every sticker in one pack for the store detail screen. The item
 * list is taken from the pack once in the constructor, each row loads the sticker's thumbnail with
 * center cropping, and rows have no click handling.
 */
package com.syneno.video.collage.collagemaker.common.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.editor.resources.R;
import com.syneno.video.collage.collagemaker.common.model.StickerPackItem;
import com.syneno.video.collage.collagemaker.common.model.StickerPack;

import java.util.List;

/**
 * Adapter for the thumbnail list of the sticker group.
 * 商店中的，每个item的预览的适配器
 */
public class StickerThumbAdapter extends RecyclerView.Adapter<StickerThumbAdapter.ThumbViewHolder> {

    private Context context;
    /**
     * The same list object the pack returned from getItems.
     */
    private List<StickerPackItem> items;

    public StickerThumbAdapter(Context ctx, StickerPack group) {
        this.context = ctx;
        // The pack is dereferenced at once, so it must not be null.
        items = group.getItems();
    }

    @Override
    public int getItemCount() {
        // A null item list shows no rows.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.item_sticker_store_detail_thumbs_list, parent, false);
        return new ThumbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        StickerPackItem item = items.get(position);

        // The thumbnail URL is loaded, not the full sticker image.
        Glide.with(this.context)
                .load(item.getThumbUrl())
                .centerCrop()
                .into(holder.icon);
    }

    class ThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        public ThumbViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView)itemView.findViewById(R.id.sticker_icon);
        }
    }
}
