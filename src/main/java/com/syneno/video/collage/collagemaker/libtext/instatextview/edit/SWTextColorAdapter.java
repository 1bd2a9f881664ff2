/*
 * Shows every palette colour as a swatch in a grid and frames the one whose palette index equals
 * the edited text's colour index. A click sets the colour value on the text view and the index on
 * its drawer, then rebinds the grid and redraws the text. The static swatch helper is shared with
 * BgColorAdapter.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.syneno.video.collage.collagemaker.core.ui.view.GalleryItemView;
import com.syneno.video.collage.collagemaker.libtext.color.ColorPalette;

/**
 * Grid of the palette colours; a click colours the text, and the text's colour is framed.
 */
public class SWTextColorAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    private final SWTextFixedView3 textView;

    public SWTextColorAdapter(Context context, SWTextFixedView3 textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * Rebinds all cells, so the frame follows the drawer's current colour index.
     */
    public void refreshSelection() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ColorPalette.colorCount;
    }

    @Override
    public Object getItem(int position) {
        return ColorPalette.getColor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Selection is matched by palette index, not by colour value, so it follows the index
        // stored with the text.
        return swatch(context, convertView, ColorPalette.getColor(position),
                textView.getTextDrawer() != null && textView.getTextDrawer().getTextColorIndex() == position);
    }

    /**
     * A colour swatch for a grid cell: convertView, or a new one when it is null.
     */
    static View swatch(Context context, View convertView, int color, boolean selected) {
        // A recycled cell is reused as it is; only its colour and selected state are rebound.
        View swatch = convertView;
        if (swatch == null) {
            swatch = new GalleryItemView(context);
            // The height is 36 dp in pixels, for example 108 px at density 3.0, and the width
            // fills the grid column.
            swatch.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (36 * context.getResources().getDisplayMetrics().density)));
        }
        swatch.setBackgroundColor(color);
        swatch.setSelected(selected);
        return swatch;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no text being edited the click does nothing.
        if (textView.getTextDrawer() == null) {
            return;
        }
        // Both steps are needed: the colour value changes how the text is drawn, while getView
        // reads the index to place the frame.
        textView.setTextColor(ColorPalette.getColor(position));
        textView.getTextDrawer().setTextColorIndex(position);
        refreshSelection();
        textView.invalidate();
    }
}
