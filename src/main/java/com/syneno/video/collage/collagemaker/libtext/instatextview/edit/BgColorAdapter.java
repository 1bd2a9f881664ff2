package com.syneno.video.collage.collagemaker.libtext.instatextview.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.syneno.video.collage.collagemaker.core.ui.view.GalleryItemView;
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

    private int colorAt(int position) {
        return position == 0 ? Color.TRANSPARENT : ColorPalette.getColor(position - 1);
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView;
        if (swatch == null) {
            swatch = new GalleryItemView(context);
            swatch.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (36 * context.getResources().getDisplayMetrics().density)));
        }
        // "none" shows as a grey swatch
        swatch.setBackgroundColor(position == 0 ? Color.GRAY : colorAt(position));
        swatch.setSelected(textView.getTextDrawer() != null && textView.getTextDrawer().getBgColor() == colorAt(position));
        return swatch;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (textView.getTextDrawer() == null) {
            return;
        }
        textView.getTextDrawer().setBgColor(colorAt(position));
        notifyDataSetChanged();
        textView.invalidate();
    }
}
