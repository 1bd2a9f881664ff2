/*
 * Shows a selectable list of crop ratios in a RecyclerView, built once from RatioList when the
 * adapter is created. Tapping a row makes it the selected row through setSelectedPosition, which
 * rebinds the old and the new row and scrolls to the new one. It then passes that row's ratio to
 * the registered listener. The RecyclerView is captured from the parent the first time a view
 * holder is inflated, and the scroll uses it.
 */
package com.syneno.video.collage.collagemaker.libsquare.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squarelib.res.R2;
import com.syneno.video.collage.collagemaker.common.ui.scroll.SmoothScrollHelper;
import com.syneno.video.collage.collagemaker.libsquare.ratio.RatioItem;
import com.syneno.video.collage.collagemaker.libsquare.ratio.RatioList;

import java.util.List;

public class CropRatioAdapter extends RecyclerView.Adapter {

    private Context                  context;
    private List<RatioItem>          items;
    private RecyclerView             recyclerView;
    /**
     * Starts at 0, so the first ratio is drawn as selected until another position is set.
     */
    private int                      selectedIndex;
    private OnCropRatioListener listener;


    public CropRatioAdapter(Context context) {
        this.context = context;

        // The ratio list is filled once here and is not replaced afterwards, so the item count
        // stays fixed for the adapter's lifetime.
        RatioList ratioList = new RatioList();
        ratioList.populate();
        items = ratioList.getRatios();
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CropRatioViewHolder) holder, position);
    }

    public void bindViewHolder(CropRatioViewHolder holder, int position) {
        RatioItem entry = items.get(position);

        holder.title.setText(entry.getDescription());

        // the selected entry shows a different icon
        if (position == selectedIndex) {
            Glide.with(context).load(entry.getIconPath()).into(holder.icon);
        } else {
            Glide.with(context).load(entry.getName()).into(holder.icon);
        }
    }

    public void setOnCropRatioListener(OnCropRatioListener listener) {
        this.listener = listener;
    }

    public CropRatioViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Only the first RecyclerView parent is kept, and setSelectedPosition scrolls that view.
        if (this.recyclerView == null && parent instanceof RecyclerView)
            this.recyclerView = (RecyclerView) parent;
        View view = LayoutInflater.from(context).inflate(R2.layout.item_crop_ratio_list, parent, false);
        return new CropRatioViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        final int orgSelectedIndex = selectedIndex;
        selectedIndex = position;

        // Setting the current position again does nothing. Otherwise both the new and the previous
        // row are rebound so each shows its selected or unselected icon, and a negative index on
        // either side is not notified.
        if (orgSelectedIndex != selectedIndex) {
            if (selectedIndex >= 0) {
                notifyItemChanged(selectedIndex);
            }

            if (orgSelectedIndex >= 0) {
                notifyItemChanged(orgSelectedIndex);
            }

            SmoothScrollHelper.smoothScrollTo(recyclerView, position);
        }
    }

    class CropRatioViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView  title;

        public CropRatioViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R2.id.icon);
            title = itemView.findViewById(R2.id.name);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // The row is selected before the listener runs, so the listener sees the new selection
            // already in place.
            final int position = getAdapterPosition();
            setSelectedPosition(position);

            if (listener != null) {
                listener.onCropRatioListItemClick(items.get(position).getRatio());
            }
        }
    }

    /**
     * Receives the float ratio of the tapped row.
     */
    public interface OnCropRatioListener {
        void onCropRatioListItemClick(float ratio);
    }
}
