/*
 * Shows an aspect-ratio label and, while selected, draws a filled dot under the text. The label is
 * a given title, or else "x:y" built from the integer parts of the ratio. Ratio values come from
 * XML styled attributes at construction through readAttributes, or later from setAspectRatio. Both
 * paths recompute aspectRatio and refresh the text. One active color is shared by the dot paint
 * and the selected state of the text color, so setActiveColor changes both at once.
 */
package com.syneno.video.collage.collagemaker.libucrop.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ucrop.res.R;
import com.syneno.video.collage.collagemaker.libucrop.model.AspectRatioData;

import java.util.Locale;

/**
 * This TextView is used for displaying ratio.
 */
public class SWAspectRatioTextView extends TextView {

    /**
     * Reused by onDraw to receive the canvas clip bounds, so drawing a frame allocates no new
     * Rect.
     */
    private final Rect clipBounds = new Rect();
    private String ratioTitle;
    private Paint dotPaint;
    /**
     * Holds x divided by y, or 0 when either side is 0; for example 16 and 9 give about 1.78.
     */
    private float aspectRatio;
    private float ratioX;
    private float ratioY;
    /**
     * Dot diameter in pixels, read from a dimension resource; onDraw uses half of it as the radius
     * and lifts the center this far above the bottom edge.
     */
    private int dotSize;

    public SWAspectRatioTextView(Context context) {
        this(context, null);
    }

    public SWAspectRatioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SWAspectRatioTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ucrop_AspectRatioTextView));
    }

    @TargetApi(21)
    public SWAspectRatioTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ucrop_AspectRatioTextView));
    }

    private void updateText() {
        // The casts truncate, so 16 and 9 show as "16:9", but 1.5 and 1 would show as "1:1".
        final int xTitle = (int) ratioX;
        final int yTitle = (int) ratioY;
        // A null or empty title falls back to the numeric form; Locale.US keeps the digits ASCII
        // whatever the device locale is.
        String title = !TextUtils.isEmpty(ratioTitle) ? ratioTitle : String.format(Locale.US, "%d:%d", xTitle, yTitle);
        setText(title);
    }

    /**
     * The null check lets this run before readAttributes has created the paint.
     */
    private void applyActiveColor(@ColorInt int color) {
        if (dotPaint != null)
            dotPaint.setColor(color);

        // Only the selected state gets the given color; the {0} row matches any state and gives
        // the default widget color. A state list picks the first row that matches, so the
        // catch-all row must stay last.
        setTextColor(
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_selected},
                                new int[]{0}
                        },
                        new int[]{
                                color,
                                ContextCompat.getColor(getContext(), R.color.ucrop_color_widget)
                        }
                )
        );
    }

    private void readAttributes(TypedArray a) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        ratioTitle = a.getString(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_title);
        final float x = a.getFloat(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_x, 0);
        this.ratioX = x;
        final float y = a.getFloat(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_y, 0);
        this.ratioY = y;
        // A zero on either side stores 0 instead of dividing, which avoids an infinite or NaN
        // ratio.
        if (x == 0 || y == 0) {
            this.aspectRatio = 0;
        } else {
            this.aspectRatio = x / y;
        }
        dotSize = getContext().getResources().getDimensionPixelSize(R.dimen.ucrop_size_dot_scale_text_view);
        // The paint must exist before applyActiveColor below, or the dot would get no color.
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);

        updateText();
        applyActiveColor(getResources().getColor(R.color.ucrop_color_widget_active));

        // Recycled only after the last read, because a TypedArray cannot be read once recycled.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.getClipBounds(clipBounds);
            // The center x is half the clip width and the center y sits dotSize above the clip
            // bottom. The radius uses integer division, so a dotSize of 5 gives a radius of 2.
            canvas.drawCircle((clipBounds.right - clipBounds.left) / 2.0F, clipBounds.bottom - dotSize, dotSize / 2, dotPaint);
        }
    }

    public void setActiveColor(@ColorInt int color) {
        applyActiveColor(color);
        // Invalidate so the dot is repainted in the new color.
        invalidate();
    }

    public void setAspectRatio(@NonNull AspectRatioData aspectRatioData) {
        this.ratioTitle = aspectRatioData.getAspectRatioTitle();
        final float x = aspectRatioData.getAspectRatioX();
        this.ratioX = x;
        final float y = aspectRatioData.getAspectRatioY();
        this.ratioY = y;
        // Uses the same zero rule as readAttributes; setText in updateText refreshes the shown
        // label.
        if (x == 0 || y == 0) {
            this.aspectRatio = 0;
        } else {
            this.aspectRatio = x / y;
        }

        updateText();
    }

}
