/*
 * Inflates a panel holding a swipeable color gallery and a color grid, both used to pick the text
 * color of a SWTextFixedView3. Nothing is wired until setColorListener runs: it binds the grid to
 * an SWTextColorAdapter and registers a gallery listener that maps a picked color back to its
 * palette index, then stores both the color and the index on the text view and its drawer.
 * updateSelection reads that stored index back to move the gallery and refresh the grid, while
 * onSizeChanged sizes the gallery from a dimension resource.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lib.text.res.ui.base.R;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.libtext.instatextview.edit.SWTextColorAdapter;
import com.syneno.video.collage.collagemaker.libtext.instatextview.edit.SWTextFixedView3;
import com.syneno.video.collage.collagemaker.libtext.instatextview.widget.colorgallery.SWVpColorGalleryView;
import com.syneno.video.collage.collagemaker.libtext.instatextview.widget.listener.OnColorChangedListener;
import com.syneno.video.collage.collagemaker.libtext.color.ColorPalette;

public class SWBasicColorView3 extends FrameLayout {

    private SWVpColorGalleryView colorGalleryView;
    private GridView                  colorGrid;
    private SWTextFixedView3    textFixedView;
    private SWTextColorAdapter        colorAdapter;
    private Context context;

    public SWBasicColorView3(Context context) {
        super(context);
        init(context);
    }

    public SWBasicColorView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SWBasicColorView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.sw_text_basic_view_color, null);
        addView(view);

        colorGalleryView = (SWVpColorGalleryView) view.findViewById(R.id.color_gallery_view);
        colorGalleryView.setFocusable(true);
        colorGrid = (GridView) view.findViewById(R.id.color_grid);

        // A transparent selector hides the grid's default press highlight.
        colorGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The adapter is created in the same call that sets textFixedView, so the null check on
     * textFixedView also covers colorAdapter. A negative stored index leaves the grid and the
     * gallery untouched.
     */
    public void updateSelection() {
        if (textFixedView != null) {
            if (textFixedView.getTextDrawer() != null) {
                int index = textFixedView.getTextDrawer().getTextColorIndex();
                if (index >= 0) {
                    this.colorAdapter.refreshSelection();
                    colorGalleryView.setPointTo(index);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The dimension is converted to dp and back to px. The px value sizes the layout params,
        // and the dp value feeds the style split below: 50 gives 10 and 40, while 52 also gives 10
        // and 40 because of integer division.
        int colorGalleryHeight = DensityUtils.pxToDp(context, context.getResources().getDimension(R.dimen.basic_color_gallery_h));
        int colorGalleryHeightPx = DensityUtils.dpToPx(context, colorGalleryHeight);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, colorGalleryHeightPx, 48.0F);
        colorGalleryView.setLayoutParams(p);
        colorGalleryView.setGalleryStyle(colorGalleryHeight / 5, colorGalleryHeight / 5 * 4, 0, Gravity.CENTER);

        // Both old sizes are zero only on the first layout, so the gallery is pointed to its
        // starting slot once and later resizes keep the user's position.
        if (oldw == 0 && oldh == 0) {
            colorGalleryView.setPointTo(33);
        }
    }

    public void setColorListener(SWTextFixedView3 textFixedView) {
        this.textFixedView = textFixedView;
        colorAdapter = new SWTextColorAdapter(getContext(), textFixedView);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(colorAdapter);

        colorGalleryView.setListener(new OnColorChangedListener() {
            // the first callback only marks the listener as ready
            private boolean initialized = false;
            @Override
            public void onColorChanged(int color) {
                // Because initialized is part of the loop condition, the first callback never
                // enters the loop. The palette is scanned in order and the first equal entry wins.
                // A color not found in the palette changes nothing.
                for (int i = 0; initialized && i < ColorPalette.colorCount; i++) {
                    if (color == ColorPalette.getColor(i)) {
                        if (textFixedView == null || textFixedView.getTextDrawer() == null ) {
                            continue;
                        }
                        textFixedView.setTextColor(color);
                        textFixedView.getTextDrawer().setTextColorIndex(i);
                        if (colorAdapter != null) {
                            colorAdapter.refreshSelection();
                        }
                        break;
                    }
                }
                if (!initialized) {
                    initialized = true;
                }
            }
        });
    }
}
