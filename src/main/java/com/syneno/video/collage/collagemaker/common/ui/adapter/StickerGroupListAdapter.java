/*
 * Shows every sticker pack from the StickerManager singleton as a tab with its banner, checks one
 * and reports taps. A tap moves the checked tab through setSelectedPosition, which redraws the old
 * and new tabs and scrolls to the new one, then passes the pack to the listener. The list view for
 * scrolling is captured from the parent of the first created holder.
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
import com.syneno.video.collage.collagemaker.common.ui.scroll.SmoothScrollHelper;

import java.util.List;

/**
 * 贴图view中，每个组的tab的适配器
 */
public class StickerGroupListAdapter extends RecyclerView.Adapter<StickerGroupListAdapter.StickerGroupHolder> {

    private Context context;
    /**
     * Starts at 0, so the first tab is checked until changed; negative checks none.
     */
    private int selectedPosition;

    private OnStickerGroupClickListener listener;
    /**
     * Holds the list reference returned by getStickers, unfiltered, unlike the store adapter,
     * which keeps only remote packs.
     */
    private List<StickerPack> groups;
    /**
     * Null until onCreateViewHolder first runs, so calling setSelectedPosition before any tab
     * exists passes null to SmoothScrollHelper.
     */
    private RecyclerView recyclerView;

    public interface OnStickerGroupClickListener {
        void onStickerGroupListItemClick(StickerPack group);
    }

    public StickerGroupListAdapter(Context ctx) {
        this.context = ctx;
        groups = StickerManager.getInstance().getStickers();
    }

    @Override
    public int getItemCount() {
        return this.groups != null ? this.groups.size() : 0;
    }

    @Override
    public StickerGroupHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Keeps the first RecyclerView parent only.
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView)parent;
        }

        View view = LayoutInflater.from(this.context).inflate(
                R.layout.item_sticker_group_list, parent, false);
        return new StickerGroupHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerGroupHolder holder, int position) {
        StickerPack group = groups.get(position);
        Glide.with(this.context)
                .load(group.getBannerUrl())
                .centerCrop()
                .into(holder.icon);

        // INVISIBLE rather than GONE keeps the marker's space, so tabs keep the same size when
        // checked or not.
        holder.checkedView.setVisibility(position == this.selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnStickerGroupListItemClickListener(OnStickerGroupClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // Example: tab 0 checked, select 3: tabs 3 and 0 are rebound and the list scrolls to 3.
        // Selecting 3 again changes nothing and does not scroll.
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (oldPosition != selectedPosition) {
            // update the new and the old selected item, then scroll to the new one
            if (selectedPosition >= 0) notifyItemChanged(selectedPosition);
            if (oldPosition >= 0) notifyItemChanged(oldPosition);

            SmoothScrollHelper.smoothScrollTo(recyclerView, position);
        }
    }

    /**
     * 每个贴图组tab的holder，在此处实现点击事件
     */
    class StickerGroupHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private View checkedView;

        public StickerGroupHolder(View itemView) {
            super(itemView);

            icon = (ImageView)itemView.findViewById(R.id.sticker_group_icon);
            checkedView = itemView.findViewById(R.id.checked_view);
            icon.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // May be -1 during pending adapter updates; the guard below then skips the listener,
            // though the selection is still set.
            int position = getAdapterPosition();
            setSelectedPosition(position);

            if (listener != null && groups != null && position >= 0 && position < groups.size()) {
                listener.onStickerGroupListItemClick(groups.get(position));
            }
        }
    }
}
