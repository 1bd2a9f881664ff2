/*
 * Lists filters, each with a fetched icon and a title, one of them marked as selected. Binding
 * starts an icon fetch for the row's item, and a result is applied only if the holder still shows
 * that item. The selected row shows a check mark in place of its title. Clicking a row's icon
 * updates the selection, scrolls to it and reports the filter and its position.
 */
package com.syneno.video.collage.collagemaker.common.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.editor.common.R;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.ui.scroll.SmoothScrollHelper;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    public interface OnFilterListItemClickListener{

        void onFilterListItemClick(IconItem filter, int position);
    }

    /**
     * Starts at 0, so the first filter shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private RecyclerView recyclerView;
    private OnFilterListItemClickListener listener;
    private Context context;
    private List<IconItem> filters;


    public FilterAdapter(Context context, List<IconItem> filters) {
        this.context = context;
        this.filters = filters;
    }

    // Only sets the icon if the holder still shows the item the icon was loaded for
    private static void updateFilterIcon(IconItem item, FilterViewHolder holder, Bitmap result, IconItem loadedItem) {
        if (item == loadedItem) {
            holder.icon.setImageBitmap(result);
        }
    }

    @Override
    public int getItemCount() {
        if (filters != null){
            return filters.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindFilterItem((FilterViewHolder) holder, position);
    }

    public void bindFilterItem(FilterViewHolder holder, int position){
        IconItem listItem = filters.get(position);

        // Cleared first so a recycled row does not show the previous filter's icon while the fetch
        // runs.
        holder.icon.setImageBitmap(null);
        holder.item = listItem;
        // The lambda reads holder.item when the result arrives, not when the lambda is built. If
        // the row has been rebound to another filter in the meantime, the comparison fails and the
        // outdated icon is dropped.
        listItem.fetchIcon(context, (result, loadedItem) -> updateFilterIcon(holder.item, holder, result, loadedItem));

        holder.title.setText(listItem.getDescription());

        if (position == selectedPosition) {
            holder.checkedBox.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
        } else {
            holder.checkedBox.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
        }
    }

    public void setOnFilterListItemClickListener(OnFilterListItemClickListener listener){
        this.listener = listener;
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType){

        if (recyclerView == null && parent instanceof RecyclerView){
            recyclerView = (RecyclerView) parent;
        }

        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_filter_list, parent, false);
        return new FilterViewHolder(v);
    }

    public void setSelectedPosition(int position){
        int lastSelectedPos = selectedPosition;

        selectedPosition = position;

        // Selecting the current position again does nothing, not even a scroll; otherwise both the
        // new and the old row are rebound.
        if (lastSelectedPos != selectedPosition) {
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }

            if (lastSelectedPos >= 0) {
                notifyItemChanged(lastSelectedPos);
            }

            SmoothScrollHelper.smoothScrollTo(recyclerView, position);
        }
    }

    class FilterViewHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private View checkedBox;
        private TextView title;
        private IconItem item;

        public FilterViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            checkedBox = itemView.findViewById(R.id.checked_box);
            title = (TextView) itemView.findViewById(R.id.name);

            // Only the icon takes clicks, not the whole row.
            icon.setOnClickListener(this::handleClick);
        }

        private void handleClick(View v){
            // getAdapterPosition can return -1 while the list is updating; the selection still
            // changes then, but the bounds check skips the listener.
            int pos = getAdapterPosition();
            setSelectedPosition(pos);

            if (listener != null && filters != null && pos >= 0 && pos < filters.size()){
                listener.onFilterListItemClick(filters.get(pos), pos);
            }
        }
    }
}
