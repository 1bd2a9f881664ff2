/*
 * Lists the downloadable sticker packs as banners in the sticker store. The constructor copies,
 * once, the packs from the StickerManager singleton whose isRemote is true, so packs added later
 * appear only in a new adapter. Each bind loads the banner and sets the badge from the pack's
 * current download state, so rebinding a row refreshes it. A tap on a banner passes that pack to
 * the listener; there is no selection state.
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
import com.syneno.video.collage.collagemaker.common.model.StickerPack;
import com.syneno.video.collage.collagemaker.common.catalog.StickerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 在sticker商店中，每组的item的基本的adapter
 */
public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.StoreGroupHolder> {

    private Context context;
    private OnStoreStickerGroupClickListener listener;
    /**
     * A list owned by this adapter, never null after construction.
     */
    private List<StickerPack> storeGroups;

    public interface OnStoreStickerGroupClickListener {
        void onStoreStickerGroupListItemClick(StickerPack item);
    }

    public StickerGroupAdapter(Context ctx) {
        storeGroups = new ArrayList<>();
        this.context = ctx;

        // Only packs whose isRemote is true are kept; a manager with none gives an empty store.
        for (StickerPack groupItem : StickerManager.getInstance().getStickers()) {
            if (groupItem.isRemote()) {
                storeGroups.add(groupItem);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The null check is only defensive, since the constructor always assigns the list.
        return this.storeGroups != null ? this.storeGroups.size() : 0;
    }

    /**
     * 创建item holder
     * @param parent parent view
     * @param type 类型int
     * @return sticker的holder类
     */
    @Override
    public StoreGroupHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.item_sticker_store_list, parent, false);
        return new StoreGroupHolder(view);
    }

    /**
     * compose 每个sticker store中的item的icon，以及一些按钮的显示
     *
     * @param holder sticker的holder类
     * @param position item位置
     */
    @Override
    public void onBindViewHolder(StoreGroupHolder holder, int position) {
        StickerPack group = storeGroups.get(position);
        // The placeholder is shown while the banner loads.
        Glide.with(this.context)
              .load(group.getBannerUrl())
              .placeholder(R.drawable.abc_banner_placeholder)
                .centerCrop()
                .into(holder.icon);
        //已经下载了显示应用按钮，没下载显示免费按钮
        if (group.isDownloadComplete(this.context)) {
            // isDownloadComplete is asked on every bind, so calling notifyItemChanged after a
            // download switches this row to the apply image.
            holder.freeBadge.setBackgroundResource(R.drawable.abc_sticker_apply_btn);
        } else {
            holder.freeBadge.setBackgroundResource(R.drawable.abc_sticker_free_btn);
        }
    }

    public void setOnStoreStickerGroupClickListener(OnStoreStickerGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holder for each sticker group in the sticker store.
     * sticker store中的holder类，在此处可实现点击事件
     */
    class StoreGroupHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        /**
         * Only its background changes; it is never hidden.
         */
        private View freeBadge;

        public StoreGroupHolder(View itemView) {
            super(itemView);

            icon = (ImageView)itemView.findViewById(R.id.sticker_group_icon);

            freeBadge = itemView.findViewById(R.id.ic_free);
            // Only the icon is clickable, not the whole row.
            icon.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();

            // Skips taps whose position is -1 or past the end, and any tap before a listener is
            // set.
            if (listener != null && storeGroups != null && position >= 0 && position < storeGroups.size()) {
                listener.onStoreStickerGroupListItemClick(storeGroups.get(position));
            }
        }
    }
}
