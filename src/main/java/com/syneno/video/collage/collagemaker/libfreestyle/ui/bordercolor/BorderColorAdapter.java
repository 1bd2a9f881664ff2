/*
 * Lists a color palette in a RecyclerView, one row per ColorItem that ColorPalette builds when the
 * adapter is created. The adapter keeps a single selected position. A tap moves the selection,
 * redraws the old and new rows, scrolls the list to the new row, and passes the tapped color to
 * the registered listener. Row 0 shows a drawable instead of a color swatch. The RecyclerView used
 * for scrolling is captured from the parent of the first holder that is created.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.ui.bordercolor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.editor.collage.R;
import com.syneno.video.collage.collagemaker.common.ui.scroll.SmoothScrollHelper;
import com.syneno.video.collage.collagemaker.libfreestyle.colors.ColorItem;
import com.syneno.video.collage.collagemaker.libfreestyle.colors.palette.ColorPalette;

import java.util.List;

public class BorderColorAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnBorderColorItemClickListener listener;
    private List<ColorItem> items;
    private RecyclerView recyclerView;
    /**
     * Starts at 0, so row 0 shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public BorderColorAdapter(Context context) {
        this.context = context;

        ColorPalette palette = new ColorPalette();
        palette.initColors();

        items = palette.getColors();
    }

    @Override
    public int getItemCount() {
        // Guards against a palette that returned null, which shows an empty list.
        return items != null ? items.size() : 0;
    }

    public void bindColorViewHolder(ColorViewHolder holder, int position) {
        ColorItem colorItem = items.get(position);

        holder.iconView.setBackgroundColor(colorItem.getColor());

        // Row 0 replaces the color background set above with a drawable, variant b when selected
        // and a when not, and never shows the check mark.
        if (position == 0) {
            holder.checkedView.setVisibility(View.GONE);
            holder.whiteColorBox.setVisibility(View.GONE);

            holder.iconView.setBackgroundResource(position == selectedPosition
                    ? R.drawable.abc_freestyle_color_none_btn_b
                    : R.drawable.abc_freestyle_color_none_btn_a);
        } else {
            // Both the visible and the gone states are set because holders are reused, so a white
            // swatch's box would otherwise stay on a reused row.
            if (colorItem.getColor() == Color.WHITE) {
                holder.whiteColorBox.setVisibility(View.VISIBLE);
            }
            else {
                holder.whiteColorBox.setVisibility(View.GONE);
            }

            holder.checkedView.setVisibility(position == selectedPosition
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    public void setOnBorderColorItemClickListener(OnBorderColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createColorViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindColorViewHolder((ColorViewHolder) viewHolder, position);
    }

    public ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
        // Only the first RecyclerView parent seen is kept; setSelectedPosition scrolls that list.
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_freestyle_border_color_list, parent, false);

        return new ColorViewHolder(view);
    }

    /**
     * Redraws the previously selected row and the new one, then scrolls to the new one. For
     * example, going from 2 to 5 redraws rows 2 and 5 and scrolls to 5. A negative index redraws
     * only the old row and does not scroll.
     */
    public void setSelectedPosition(int index) {
        int lastIndex = selectedPosition;
        selectedPosition = index;

        if (lastIndex >= 0) {
            notifyItemChanged(lastIndex);
        }

        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);

            SmoothScrollHelper.smoothScrollTo(recyclerView, index);
        }
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        private View iconView;
        private View checkedView;
        private View whiteColorBox;

        private ColorViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.icon);
            checkedView = itemView.findViewById(R.id.checked_view);
            whiteColorBox = itemView.findViewById(R.id.white_color_box);

            itemView.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * The selection is updated before the listener runs, so the adapter already shows the new
         * choice when the callback fires.
         */
        private void onItemClick(View view) {
            int position = getAdapterPosition();

            setSelectedPosition(position);

            if (listener != null) {
                listener.onBorderColorItemClick(items.get(position).getColor());
            }
        }
    }

    public interface OnBorderColorItemClickListener {
        void onBorderColorItemClick(int color);
    }
}
