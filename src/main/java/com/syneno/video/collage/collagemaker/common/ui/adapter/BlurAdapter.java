/*
 * Lists blurred-bitmap choices as image rows and marks at most one as selected. A click updates
 * the selection, which rebinds the old and new rows and scrolls to the new one, and then hands the
 * position and its bitmap to the listener.
 */
package com.syneno.video.collage.collagemaker.common.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.editor.common.R;
import com.syneno.video.collage.collagemaker.common.ui.scroll.SmoothScrollHelper;

import java.util.List;

public class BlurAdapter extends RecyclerView.Adapter {

    public interface OnBlurItemClickListener{
        void onBlurItemClick(int position, Bitmap bitmap);
    }

    /**
     * -1 means nothing is selected; each row compares its position with this value at bind time.
     */
    private int selectedPosition = -1;
    private RecyclerView recyclerView;
    private OnBlurItemClickListener listener;
    private List<Bitmap> bitmaps;
    private Context context;

    public BlurAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (bitmaps != null){
            return bitmaps.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createBlurViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBlurItem((BlurViewHolder) holder, position);
    }

    public void bindBlurItem(BlurViewHolder holder, int position){
        holder.icon.setImageBitmap(bitmaps.get(position));

        if (position == selectedPosition){
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }
    }

    public void setOnBlurItemClickListener(OnBlurItemClickListener listener){
        this.listener = listener;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        // The list is kept by reference and no change is notified here, so the adapter has to be
        // refreshed after the list is replaced or altered.
        this.bitmaps = bitmaps;
    }


    public BlurViewHolder createBlurViewHolder(ViewGroup parent, int viewType){

        if (recyclerView == null && parent instanceof RecyclerView){
            recyclerView = (RecyclerView) parent;
        }

        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_blur_list, parent, false);
        return new BlurViewHolder(v);
    }

    public void setSelectedPosition(int position){
        int lastSelectPos = selectedPosition;

        selectedPosition = position;

        // Both the old and the new row are rebound so that only one check mark shows; a negative
        // position clears the selection without scrolling.
        if (lastSelectPos >= 0) {
            notifyItemChanged(lastSelectPos);
        }

        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
            SmoothScrollHelper.smoothScrollTo(recyclerView, position);
        }
    }

    class BlurViewHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private View checkedView;

        private BlurViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            checkedView = itemView.findViewById(R.id.checked_view);


            itemView.setOnClickListener(this::handleClick);
        }

        private void handleClick(View v){

            int pos = getAdapterPosition();
            // The selection changes before the bounds check, so a click without a valid position
            // still clears the old mark but reaches no listener.
            setSelectedPosition(pos);

            if (listener != null && bitmaps != null && pos >= 0 && pos < bitmaps.size()){
                listener.onBlurItemClick(pos, bitmaps.get(pos));
            }
        }
    }
}
