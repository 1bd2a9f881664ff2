/*
 * Feeds a Gallery with one plain color swatch per ColorPalette entry. The item and the id of each
 * position are the position itself.
 */
package com.syneno.video.collage.collagemaker.libtext.color;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.core.ui.view.GalleryItemView;

public class GalleryAdapter extends BaseAdapter {

    private Context     context;
    private int         itemWidth  = 0;
    private int         itemHeight = 0;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sizes are given in dp and stored in pixels. Call this before the gallery builds views,
     * because the size is applied only to newly created views and both values default to 0.
     */
    public void setItemSize(int width, int height) {
        itemWidth = DensityUtils.dpToPx(context, width);
        itemHeight = DensityUtils.dpToPx(context, height);
    }

    @Override
    public int getCount() {
        return ColorPalette.colorCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryItemView itemView;
        // A recycled view keeps its earlier layout size, and only its background color is reset
        // for the new position.
        if (convertView == null) {
            itemView = new GalleryItemView(context);
            itemView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
        } else {
            itemView = (GalleryItemView) convertView;
        }
        itemView.setBackgroundColor(ColorPalette.getColor(position));
        return itemView;
    }

}
