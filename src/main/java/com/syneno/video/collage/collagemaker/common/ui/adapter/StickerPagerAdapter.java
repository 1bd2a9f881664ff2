/*
 * Fills the view pager for one sticker pack. A downloaded pack is split into pages of 8 stickers,
 * each a 2-row horizontal grid whose taps go to the listener set on this pager adapter. A pack not
 * yet downloaded gets a single page with its banner, folder name and a download button that opens
 * the store detail screen for that pack. Pages are the inflated views themselves, added on
 * instantiate and removed on destroy.
 */
package com.syneno.video.collage.collagemaker.common.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.editor.resources.R;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.common.model.StickerPackItem;
import com.syneno.video.collage.collagemaker.common.model.StickerPack;
import com.syneno.video.collage.collagemaker.common.ui.activity.SWStickerStoreDetailActivity;

import java.util.List;

/**
 * Adapter for the views within view pagers for sticker grid view.
 * 选择的，每个贴图分组中的view pager的适配器
 */
public class StickerPagerAdapter extends PagerAdapter {

    private Context context;
    private StickerPack stickerPack;
    private OnStickerClickListener listener;

    public StickerPagerAdapter(Context ctx, StickerPack pack) {
        context = ctx;
        stickerPack = pack;
    }

    @Override
    public int getCount() {
        if (stickerPack != null) {
            // A pack not yet downloaded always has one page, the download view.
            if (!stickerPack.isDownloadComplete(context)) return 1;

            // Rounds up to whole pages of 8: 16 stickers give 2 pages, 19 give 19 / 8 + 1 = 3.
            return stickerPack.getCount() % 8 == 0 ?
                    stickerPack.getCount() / 8 : stickerPack.getCount() / 8 + 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Called only when getCount is above 0, so stickerPack is not null here.
        View view;

        if (stickerPack.isDownloadComplete(context)) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_sticker_view_pager, container, false);

            RecyclerView grid = (RecyclerView)view.findViewById(R.id.sticker_grid);
            // Span count 2 with HORIZONTAL means 2 rows filled column by column, so the 8 items of
            // a page form 4 columns.
            grid.setLayoutManager(new GridLayoutManager(this.context, 2,
                    LinearLayoutManager.HORIZONTAL, false));
            // Example: 19 items, page 2: from 16, to 24 is cut to 19, so the last page holds 3
            // stickers.
            int from = position * 8, to = (position + 1) * 8;
            if (to >= stickerPack.getItems().size()) {
                to = stickerPack.getItems().size();
            }

            // Each page adapter gets a view over its slice of the pack's list.
            List<StickerPackItem> iconList = stickerPack.getItems().subList(from, to);
            grid.setAdapter(new StickerGridAdapter(iconList));
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.sticker_view_pager_download_view, container, false);

            ImageView stickerGroupPreview = (ImageView)view.findViewById(R.id.iv_sticker_group_preview);
           Glide.with(context)
                    .load(stickerPack.getBannerUrl())
                    .centerCrop()
                    .into(stickerGroupPreview);

            TextView title = (TextView)view.findViewById(R.id.name);
            // The pack's folder value is shown as its title.
            title.setText(stickerPack.getFolder());
            view.findViewById(R.id.btn_download).setOnClickListener(this::openStoreDetail);
        }

        // The page must be added to the container here; ViewPager matches it back through
        // isViewFromObject.
        container.addView(view);
        return view;
    }

    private void openStoreDetail(View view) {
        // The static target is set before the activity starts so the detail screen can read it
        // there.
        SWStickerStoreDetailActivity.applyTarget = SWStickerStoreDetailActivity.ApplyTarget.FUNC_STICKER;

        Intent intent = new Intent(this.context, SWStickerStoreDetailActivity.class);
        // The pack's name is sent under the sticker_group_unique_id key.
        intent.putExtra("sticker_group_unique_id", stickerPack.getName());
        context.startActivity(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View)object);
        }
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself.
        return view == object;
    }

    public interface OnStickerClickListener {
        void onStickerClick(StickerPackItem sticker);
    }

    public class StickerGridAdapter
            extends RecyclerView.Adapter<StickerGridHolder> {

        /**
         * The page's slice of stickers.
         */
        private List<StickerPackItem> items;

        private StickerGridAdapter(List<StickerPackItem> stickerList) {
            items = stickerList;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public StickerGridHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sticker_grid_list, parent, false);
            // Each holder gets this page's list, so its adapter position indexes into the slice,
            // not the whole pack.
            return new StickerGridHolder(view, items);
        }

        @Override
        public void onBindViewHolder(StickerGridHolder holder, int position) {
            StickerPackItem item = items.get(position);

            Glide.with(context)
                    .load(item.getThumbUrl())
                    .centerCrop()
                    .into(holder.icon);
        }
    }

    /**
     * Holder for a sticker view item inside the view pager.
     * view pager中的item的holder
     */
    public class StickerGridHolder
            extends RecyclerView.ViewHolder {

        private ImageView icon;
        /**
         * Shared with the page adapter that created the holder.
         */
        private List<StickerPackItem> items;

        public StickerGridHolder(View itemView, List<StickerPackItem> items) {
            super(itemView);

            this.items = items;
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // A quarter of the screen width, by integer division, per cell, so a page's 4 columns
            // span one screen width; a 1080 screen gives 270.
            params.width = DensityUtils.getScreenWidth(context) / 4;
            itemView.setLayoutParams(params);

            icon = (ImageView)itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();

            // Stays silent on -1 or out-of-range positions and until a listener is set.
            if (listener != null && items != null && position >= 0 && position < items.size()) {
                listener.onStickerClick(items.get(position));
            }
        }
    }
}
