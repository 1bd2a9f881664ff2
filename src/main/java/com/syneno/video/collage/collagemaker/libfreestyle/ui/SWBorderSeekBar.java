/*
 * Seek bar whose progress track is a custom wedge drawable. A light grey tapered outline spans the
 * full width, and a filled wedge in the accent color covers the track up to the current progress,
 * growing taller toward the right. Each constructor installs the drawable. The outline is built
 * once per bounds change, while the fill path is rebuilt on every draw from getProgress().
 * Progress is divided by 100, so the shape assumes the default maximum of 100.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.editor.collage.R;

public class SWBorderSeekBar extends AppCompatSeekBar {
    /**
     * Static, so one value is shared by all instances; each construction reloads it from
     * resources, and draw reads it at paint time.
     */
    private static int borderColor;

    public SWBorderSeekBar(Context context) {
        super(context);

        initDrawable();
    }

    public SWBorderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDrawable();
    }

    public SWBorderSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDrawable();
    }

    private void initDrawable() {
        Resources res = getResources();

        borderColor = res.getColor(R.color.main_color_orange);

        // One paint is reused for both shapes; draw sets its color before painting each path.
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

        // Wedge-shaped track; the filled part grows taller with the progress
        Drawable drawable = new Drawable() {
            // Null until the first onBoundsChange; draw paints nothing until it is set.
            private Rect bounds;

            private Path boundsPath = new Path();
            private Path progressPath = new Path();
            private float taper;

            @Override
            protected void onBoundsChange(Rect bounds) {
                this.bounds = bounds;
                // The narrow left edge is a quarter of the height: bounds 40 px tall give a 10 px
                // left edge, while the right edge spans the full 40 px.
                taper = bounds.height() / 4.0f;

                boundsPath.reset();
                // Outline runs from the top of the narrow left edge to the full-height right edge
                // and back, centred vertically in the bounds.
                boundsPath.moveTo(this.bounds.left, this.bounds.top + (this.bounds.height() - taper) / 2.f);
                boundsPath.lineTo(this.bounds.right, this.bounds.top);
                boundsPath.lineTo(this.bounds.right, this.bounds.bottom);
                boundsPath.lineTo(this.bounds.left, this.bounds.top + (this.bounds.height() + taper) / 2.f);
                boundsPath.moveTo(this.bounds.left, this.bounds.top + (this.bounds.height() - taper) / 2.f);
                boundsPath.close();
            }

            @Override
            public void draw(Canvas canvas) {
                if (bounds != null) {
                    paint.setColor(0xFFEBEBEB);
                    canvas.drawPath(boundsPath, paint);

                    paint.setColor(borderColor);

                    final float percent = getProgress() / 100.0f;
                    // Fill height grows linearly from taper at 0% to the full height at 100%. With
                    // height 40, taper 10 and progress 50, it is 10 + 30 * 0.5 = 25 px at the
                    // horizontal midpoint.
                    final float progressTaper = taper + (bounds.height() - taper) * percent;

                    progressPath.reset();
                    progressPath.moveTo(bounds.left, bounds.top + (bounds.height() - taper) / 2.f);
                    // The fill's right edge sits at percent of the width and is centred
                    // vertically, the same way as the outline.
                    progressPath.lineTo(bounds.left + (bounds.right - bounds.left) * percent,
                            bounds.top + (bounds.height() - progressTaper) / 2.f);
                    progressPath.lineTo(bounds.left + (bounds.right - bounds.left) * percent,
                            bounds.top + (bounds.height() + progressTaper) / 2.f);
                    progressPath.lineTo(bounds.left, bounds.top + (bounds.height() + taper) / 2.f);
                    progressPath.moveTo(bounds.left, bounds.top + (bounds.height() - taper) / 2.f);
                    progressPath.close();

                    canvas.drawPath(progressPath, paint);
                }
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };
        // Replaces the seek bar's default progress track with the wedge.
        setProgressDrawable(drawable);
    }
}
