/*
 * Wraps a Gallery of palette swatches and draws a vertical line at its centre over them. User
 * swipes (through onItemSelected) and setPointTo both go through pointTo, which updates current
 * and notifies the listener only for a new, in-range index. The settingUp flag is raised around
 * each programmatic setSelection so those selections do not report through the swipe path.
 * setGalleryStyle must run once to attach the adapter.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.widget.colorgallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.syneno.video.collage.collagemaker.libtext.color.ColorPalette;
import com.syneno.video.collage.collagemaker.libtext.color.GalleryAdapter;
import com.syneno.video.collage.collagemaker.libtext.instatextview.widget.listener.OnColorChangedListener;

/**
 * A swipeable strip of ColorPalette swatches under a fixed centre pointer. The listener hears the
 * colour under the pointer each time it changes to another swatch, including through setPointTo.
 */
public class SWVpColorGalleryView extends FrameLayout {
    private final Gallery gallery;
    private GalleryAdapter adapter;
    private OnColorChangedListener listener;
    private final Paint pointerPaint = new Paint();
    // palette index under the pointer, -1 before the first setPointTo
    private int current = -1;
    private boolean settingUp;

    public SWVpColorGalleryView(Context context) {
        this(context, null);
    }

    public SWVpColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gallery = new Gallery(context);
        // Keeps swatches away from the centre fully opaque.
        gallery.setUnselectedAlpha(1f);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores selections made while settingUp, and every swipe made before the first
                // setPointTo has set current.
                if (!settingUp && current >= 0) {
                    pointTo(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        pointerPaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Swatches itemWidth x itemHeight dp, spacing px apart, placed by gravity in the strip.
     */
    public void setGalleryStyle(int itemWidth, int itemHeight, int spacing, int gravity) {
        gallery.setSpacing(spacing);
        gallery.setGravity(gravity);
        // Only the first call creates and attaches the adapter; later calls change spacing,
        // gravity and item size only.
        boolean first = adapter == null;
        if (first) {
            adapter = new GalleryAdapter(getContext());
        }
        adapter.setItemSize(itemWidth, itemHeight);
        if (first) {
            settingUp = true;
            gallery.setAdapter(adapter);
            // Starts on the index that a setPointTo made before the adapter existed, or on 0 if
            // there was none.
            gallery.setSelection(Math.max(current, 0));
            settingUp = false;
        }
    }

    public void setPointTo(int index) {
        if (adapter != null) {
            settingUp = true;
            gallery.setSelection(index);
            settingUp = false;
        }
        // Called directly rather than left to onItemSelected, so the listener hears the colour
        // even without an adapter; pointTo skips it if the index is already current.
        pointTo(index);
    }

    private void pointTo(int index) {
        // An index outside 0..colorCount-1 is ignored without changing current, and so is a repeat
        // of the current one.
        if (index == current || index < 0 || index >= ColorPalette.colorCount) {
            return;
        }
        current = index;
        if (listener != null) {
            listener.onColorChanged(ColorPalette.getColor(index));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the pointer lies over the swatches.
        super.dispatchDraw(canvas);
        float cx = getWidth() / 2f;
        canvas.drawLine(cx, 0, cx, getHeight(), pointerPaint);
    }
}
