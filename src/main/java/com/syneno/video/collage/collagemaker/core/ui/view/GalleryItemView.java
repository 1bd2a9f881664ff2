/*
 * A plain View whose only drawing beyond the background is an orange rectangle outline shown while
 * isSelected() is true.
 */
package com.syneno.video.collage.collagemaker.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One colour swatch: its background colour, framed while selected.
 */
public class GalleryItemView extends View {
    private final Paint framePaint = new Paint();

    public GalleryItemView(Context context) {
        super(context);
        // The frame is 4dp wide, for example 12 px at density 3.
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.rgb(255, 152, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // The stroke is centred on the view's edges, so only its inner half lies inside the
            // bounds.
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }
}
