/*
 * Shows a "none" entry and then each palette colour as swatches in a grid, and frames the swatch
 * whose colour equals the edited text's background colour. A click writes that colour into the
 * text view's drawer, then redraws the grid and the text. It reads the drawer through the text
 * view every time, so it follows whichever drawer is set later, and it builds its cells with the
 * swatch helper of SWTextColorAdapter.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.syneno.video.collage.collagemaker.libtext.color.ColorPalette;

/**
 * Grid of background colours for the text: position 0 is "none", then the palette colours.
 */
public class BgColorAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    private final SWTextFixedView3 textView;

    public BgColorAdapter(Context context, SWTextFixedView3 textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * Position 0 maps to transparent and any other position p to palette index p - 1, so position
     * 34 gives palette index 33, white.
     */
    private int colorAt(int position) {
        return position == 0 ? Color.TRANSPARENT : ColorPalette.getColor(position - 1);
    }

    @Override
    public int getCount() {
        // One more than the palette, for the leading "none" entry.
        return ColorPalette.colorCount + 1;
    }

    @Override
    public Object getItem(int position) {
        return colorAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The frame goes to the entry whose colour equals the drawer's background colour, so a
     * transparent background frames "none".
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // "none" shows as a grey swatch
        return SWTextColorAdapter.swatch(context, convertView, position == 0 ? Color.GRAY : colorAt(position),
                textView.getTextDrawer() != null && textView.getTextDrawer().getBgColor() == colorAt(position));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (textView.getTextDrawer() == null) {
            return;
        }
        textView.getTextDrawer().setBgColor(colorAt(position));
        // Rebinding the cells moves the frame to the clicked swatch.
        notifyDataSetChanged();
        textView.invalidate();
    }
}
