/*
 * Shows border items as image icons in a RecyclerView, marks one as checked and reports taps. A
 * tap on an icon first moves the selection through setSelectedPosition, which redraws the old and
 * new rows and scrolls to the new one, then hands the tapped BorderItem to the listener. The
 * RecyclerView used for scrolling is taken from the parent of the first created view holder, so it
 * stays null until a row has been created.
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
import com.syneno.video.collage.collagemaker.common.model.BorderItem;
import com.syneno.video.collage.collagemaker.common.ui.scroll.SmoothScrollHelper;

import java.util.List;

/**
 * Adapter for the border list.
 * 边框列表的适配器
 * 
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    /**
     * Listener for the border list item click.
     * 边框列表的item单击事件的监听
     * 
     */
    public interface OnFrameListItemClickListener {
        void onFrameListItemClick(BorderItem frame);
    }

    private Context context;
    /**
     * Index of the checked row. It starts at the int default 0, so the first item shows as checked
     * until it is changed; a negative value checks no row.
     */
    private int selectedPosition;
    private OnFrameListItemClickListener listener;
    private List<BorderItem> frames;
    /**
     * Captured in onCreateViewHolder rather than passed in, so setSelectedPosition can scroll
     * without the caller supplying the list view.
     */
    private RecyclerView recyclerView;

    public FrameAdapter(Context ctx, List<BorderItem> items) {
        context = ctx;
        frames = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return frames != null ? frames.size() : 0;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Only the first RecyclerView parent is kept; later calls leave it unchanged.
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView)parent;
        }

        View view = LayoutInflater.from(context).inflate(
                R.layout.item_border_list, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder viewHolder, int position) {
        BorderItem item = frames.get(position);

        // The item's name string is the model Glide loads into the icon.
        Glide.with(context)
                .load(item.getName()).into(viewHolder.icon);

        // GONE removes the box from layout on unchecked rows.
        viewHolder.checkedBox.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    public void setOnFrameListItemClickListener(OnFrameListItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // Example: checked row 2, tap row 5: rows 5 and 2 are rebound, so 5 shows its box and 2
        // hides it. Choosing the current row again does nothing, not even scroll.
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
     * The view holder for each border list item.
     * 每个边框item的holder，在此处实现点击效果
     * 
     */
    class FrameViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private View checkedBox;

        public FrameViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView)itemView.findViewById(R.id.icon);
            checkedBox = itemView.findViewById(R.id.checked_box);
            icon.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // getAdapterPosition can be -1 while the adapter has pending updates; the bounds check
            // below then keeps the listener from being called.
            int position = getAdapterPosition();
            setSelectedPosition(position);

            if (listener != null && frames != null && position >= 0 && position < frames.size()) {
                listener.onFrameListItemClick(frames.get(position));
            }
        }
    }
}
