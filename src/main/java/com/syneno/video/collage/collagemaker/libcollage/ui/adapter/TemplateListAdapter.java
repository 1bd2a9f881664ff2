/*
 * Lists the collage builder's layout configs as square thumbnails and marks one of them as
 * selected. Tapping an item moves the selection, redraws the old and new rows, scrolls to the new
 * one and passes its config to the listener. Thumbnails are loaded through each config's icon
 * request and applied only if the row still shows that config. setCollageModel must be called
 * before the list asks for its item count.
 */
package com.syneno.video.collage.collagemaker.libcollage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.collage.library.R;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.common.ui.scroll.SmoothScrollHelper;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageIcon;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.builder.CollageBuilder;

public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.TemplateViewHolder> {

    /**
     * Starts at 0, so the first template is checked before any tap. A negative value marks no row.
     */
    private int selectedIndex;
    private Context context;
    private CollageBuilder collageModel;

    /**
     * Thumbnail width and height in pixels, from 80 dp.
     */
    private int itemSize;
    /**
     * Taken from the first RecyclerView parent seen in onCreateViewHolder and used only to scroll
     * to the selection.
     */
    private RecyclerView recyclerView;
    private TemplateClickListener clickListener;

    /**
     * Used to handle click in each item in the template list.
     */
    public interface TemplateClickListener {
        void onTemplateListItemClick(CollageIcon collageLayout);
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private View checkedBox;
        TemplateViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.icon);
            checkedBox = itemView.findViewById(R.id.checked_box);
            itemView.findViewById(R.id.touch_mask_view).setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View v) {
            // Ignores taps on rows with no position and on the row already selected, so the
            // listener fires only when the selection changes.
            if (getAdapterPosition() == RecyclerView.NO_POSITION || selectedIndex == getAdapterPosition()) {
                return;
            }
            setSelectedIndex(getAdapterPosition());

            if (clickListener != null) {
                // The config index equals the adapter position, which is read again after the
                // selection is updated.
                clickListener.onTemplateListItemClick(collageModel.getConfigs().get(getAdapterPosition()));
            }
        }
    }

    public TemplateListAdapter(Context context) {
        this.context = context;
        itemSize = DensityUtils.dpToPx(context, 80.0F);
    }

    @Override
    public int getItemCount() {
        return collageModel.getConfigs().size();
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }
        View v = LayoutInflater.from(context).inflate(R.layout.item_template_list, parent, false);

        return new TemplateViewHolder(v);
    }

    /**
     * Bind collage configuration to it's item in the list.
     */
    @Override
    public void onBindViewHolder(final TemplateViewHolder tempHolder, int position) {
        final CollageIcon config = collageModel.getConfigs().get(position);

        // The recycled image is cleared so an old thumbnail does not show while the new one loads.
        // The tag records which config this row now holds.
        tempHolder.thumbnail.setImageBitmap(null);
        tempHolder.thumbnail.setTag(config);

        config.requestIcon(context, itemSize, itemSize, (bitmap, requestedConfig) -> {
            // The bitmap is applied only while the holder is still bound to the config that
            // answers.
            if (tempHolder.thumbnail.getTag() == requestedConfig) {
                tempHolder.thumbnail.setImageBitmap(bitmap);
            }
        });


        // For example, with selectedIndex 2, row 2 shows the check and other rows use INVISIBLE,
        // which keeps the box's space in the layout.
        tempHolder.checkedBox.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCollageModel(CollageBuilder collageModel) {
        this.collageModel = collageModel;
    }

    public void setTemplateClickListener(TemplateClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Example: going from 1 to 4 redraws rows 4 and 1 and scrolls to 4. Setting the same value
     * changes nothing.
     */
    public void setSelectedIndex(int selectedIndex) {
        int oldSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;

        if (oldSelectedIndex != this.selectedIndex) {
            if (this.selectedIndex >= 0) notifyItemChanged(this.selectedIndex);
            if (oldSelectedIndex >= 0) notifyItemChanged(oldSelectedIndex);
            SmoothScrollHelper.smoothScrollTo(recyclerView, selectedIndex);
        }
    }
}
