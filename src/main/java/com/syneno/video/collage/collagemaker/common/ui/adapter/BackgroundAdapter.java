/*
 * Shows background choices as one flat list of groups, in which at most one group is expanded at a
 * time, with its elements inserted right after it. Clicking a group toggles its expansion,
 * collapses any other open group and then scrolls the clicked group to the left edge. Clicking an
 * element marks it selected, scrolls to it and passes it to the listener. The list, the open group
 * and the selected element are shared state that each click changes, and row types and check marks
 * are derived from them at bind time.
 */
package com.syneno.video.collage.collagemaker.common.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.editor.common.R;
import com.syneno.video.collage.collagemaker.common.model.BaseItem;
import com.syneno.video.collage.collagemaker.common.model.ElementGroup;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.common.ui.scroll.SmoothScrollHelper;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter {

    public interface OnListItemClickListener{
        void onListItemClick(StickerItem listItem);
    }

    private Context context;
    private OnListItemClickListener listener;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_COLOR = 3;
    /**
     * Copy of the groups given to setItems, with the open group's elements spliced in; positions
     * shift on every expand and collapse.
     */
    private List<BaseItem> items;
    /**
     * Compared by identity at bind time to decide which element row shows its check mark.
     */
    private StickerItem selectedItem;
    /**
     * The expanded group, or null when all groups are collapsed; its row also shows a check mark.
     */
    private ElementGroup selectedGroup;
    /**
     * Taken from the parent of the first view holder created, so it stays null until the list has
     * created a row.
     */
    private RecyclerView recyclerView;

    public BackgroundAdapter(Context context){
        this.context = context;
    }

    private void handleItemClick(int position){
        BaseItem item = items.get(position);

        if (item instanceof ElementGroup) {
            handleGroupClick(position);
        } else if (item instanceof StickerItem) {
            selectItem(position);

            if (listener != null){
                listener.onListItemClick((StickerItem) item);
            }
        }
    }

    /**
     * Click vào item nhóm: mở rộng hoặc thu gọn nhóm
     */
    private void handleGroupClick(int position){
        ElementGroup oldSelectedGroup = selectedGroup;

        BaseItem item = items.get(position);
        if (item instanceof ElementGroup) {
            selectedGroup = (ElementGroup) item;
            // A second click on the open group collapses it and leaves no group selected.
            if (oldSelectedGroup == selectedGroup){
                selectedGroup = null;
                notifyItemChanged(position);
                collapseGroup(position);
            } else {
                // The clicked group is expanded before the old group is collapsed, so the clicked
                // position is still valid for the insert. Example: [G0, a, b, c, G1, G2] with G0
                // open; clicking G1 at 4 gives [G0, a, b, c, G1, x, y, G2], and collapsing G0 then
                // gives [G0, G1, x, y, G2], so G1 ends at 1.
                notifyItemChanged(position);

                expandGroup(position);

                if (oldSelectedGroup != null) {
                    int oldSelPos = items.indexOf(oldSelectedGroup);
                    notifyItemChanged(oldSelPos);
                    collapseGroup(oldSelPos);
                    // Collapsing a group above the clicked one moves the clicked one up.
                    position = items.indexOf(selectedGroup);
                }

                if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int minVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int maxVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Nếu mà item pos của group đc chọn nằm ở ngoài vùng hiển thị thì ta scroll tới nó
                    if (position < minVisibleItem || position > maxVisibleItem) {
                        recyclerView.scrollToPosition(position);
                        // The first visible position is read again after the jump, so the offset
                        // below refers to the new layout.
                        minVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    }

                    // Lấy vị trí của group vừa click để scroll tới đó
                    int pos = position - minVisibleItem;

                    // The offset from the first visible position serves as a child index because
                    // getChildAt counts only laid-out children; scrolling by that child's left
                    // edge brings the group to the list's left edge.
                    if (recyclerView.getChildAt(pos) != null) {
                        int childLeft = recyclerView.getChildAt(pos).getLeft();
                        recyclerView.smoothScrollBy(childLeft, 0);
                    }
                }
            }
        }
    }

    private void expandGroup(int position) {
        // Out-of-range positions, including -1 from indexOf, are ignored.
        if (position < 0 || position >= items.size()) return;

        ElementGroup item = (ElementGroup) items.get(position);
        List<StickerItem> expandChildren = item.getElements();

        // The group's elements go directly after it, and exactly that range is reported as
        // inserted, so the other rows keep their holders.
        items.addAll(position + 1, expandChildren);
        notifyItemRangeInserted(position + 1, expandChildren.size());
    }

    private void collapseGroup(int position){
        if (position < 0 || position >= items.size()) return;

        ElementGroup item = (ElementGroup) items.get(position);
        List<StickerItem> currentChildren = item.getElements();


        // Elements are removed from the whole list by equality, while the reported range assumes
        // they sat directly after the group at this position.
        items.removeAll(currentChildren);
        notifyItemRangeRemoved(position + 1, currentChildren.size());
    }

    private void selectItem(int position) {
        if (position < 0 || position >= items.size()) return;

        StickerItem oldSelectedItem = selectedItem;

        BaseItem item = items.get(position);
        if (item instanceof StickerItem) {
            selectedItem = (StickerItem) item;

            if (oldSelectedItem != null) {
                // The previous element's row is refreshed at its current index so that its check
                // mark clears.
                int oldSelPos = items.indexOf(oldSelectedItem);
                notifyItemChanged(oldSelPos);
            }

            notifyItemChanged(position);

            SmoothScrollHelper.smoothScrollTo(recyclerView, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Groups get group rows; elements that are disabled get image rows and enabled ones get
        // colour rows.
        BaseItem item = items.get(position);
        if (item instanceof ElementGroup) {
            return TYPE_GROUP;
        } else if (item instanceof StickerItem) {
            StickerItem stickerItem = (StickerItem) item;
            if (!stickerItem.isEnabled()) {
                return TYPE_IMAGE;
            } else {
                return TYPE_COLOR;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        if (recyclerView == null && parent instanceof RecyclerView){
            recyclerView = (RecyclerView) parent;
        }

        if (type == TYPE_GROUP) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_bg_group_list, parent, false);
            return new GroupViewHolder(v);
        } else if (type == TYPE_IMAGE) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_bg_image_list, parent, false);
            return new ImageViewHolder(v);
        } else if (type == TYPE_COLOR) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_bg_color_list, parent, false);
            return new ColorViewHolder(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BaseItem item = items.get(position);

        // The item's name is the image source passed to Glide for both group and image rows.
        String icon = item.getName();

        View checkedBox = null;

        if (holder instanceof GroupViewHolder){
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            Glide.with(context)
                    .load(icon)
                    .into(groupHolder.icon);

            groupHolder.title.setText(item.getDescription());

            checkedBox = groupHolder.checkedBox;
        } else if (holder instanceof ImageViewHolder){
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            Glide.with(context)
                    .load(icon)
                    .into(imageHolder.icon);

            checkedBox = imageHolder.checkedBox;
        } else if (holder instanceof ColorViewHolder){
            ColorViewHolder colorHolder = (ColorViewHolder) holder;

            if (item instanceof StickerItem) {
                // The item's color value is used directly as the ARGB colour. whiteColorBox is
                // shown only for exactly Color.WHITE, so near-white values do not get it.
                int color = ((StickerItem) item).getColor();
                colorHolder.icon.setBackgroundColor(color);

                if (color == Color.WHITE) {
                    colorHolder.whiteColorBox.setVisibility(View.VISIBLE);
                } else {
                    colorHolder.whiteColorBox.setVisibility(View.GONE);
                }
            }

            checkedBox = colorHolder.checkedBox;
        }

        if (checkedBox != null){
            // INVISIBLE rather than GONE keeps the check mark's space in the row whether or not it
            // is shown.
            if (item == selectedGroup || item == selectedItem){
                checkedBox.setVisibility(View.VISIBLE);
            } else {
                checkedBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOnListItemClickListener(OnListItemClickListener listener){
        this.listener = listener;
    }

    public void setItems(List<ElementGroup> items) {
        // Copied into a new list because expand and collapse insert and remove elements, so the
        // caller's list stays as given. No change is notified here.
        this.items = new ArrayList<>(items);
    }

    class GroupViewHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private View checkedBox;
        private TextView title;

        GroupViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            checkedBox = itemView.findViewById(R.id.checked_box);
            title = (TextView) itemView.findViewById(R.id.name);

            itemView.setOnClickListener(this::handleClick);
        }

        private void handleClick(View v){
            // The position is read at click time because expanding and collapsing shift rows after
            // they are bound.
            int position = getAdapterPosition();
            handleItemClick(position);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private View checkedBox;

        ImageViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            checkedBox = itemView.findViewById(R.id.checked_box);

            itemView.setOnClickListener(this::handleClick);
        }

        private void handleClick(View v){
            int position = getAdapterPosition();
            handleItemClick(position);
        }
    }

    class ColorViewHolder extends RecyclerView.ViewHolder{

        private View icon;
        private View checkedBox;
        private View whiteColorBox;

        ColorViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            checkedBox = itemView.findViewById(R.id.checked_box);
            whiteColorBox = itemView.findViewById(R.id.white_color_box);

            itemView.setOnClickListener(this::handleClick);
        }

        private void handleClick(View v){
            int position = getAdapterPosition();
            handleItemClick(position);
        }
    }
}
