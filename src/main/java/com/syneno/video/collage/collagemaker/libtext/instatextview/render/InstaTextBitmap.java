/*
 * Renders a text layer into an offscreen bitmap, enlarged according to screen width, and paints
 * that bitmap as a sticker. render() must run before draw() shows anything. It temporarily scales
 * the layer's text size, measures the text, allocates the bitmap with shrinking fallbacks, draws
 * the text centered and restores the original size. getWidth and getHeight report the bitmap's
 * size. After release frees the bitmap, draw does nothing until render runs again.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerBase;
import com.syneno.video.collage.collagemaker.libtext.render.TextAttributes;

public class InstaTextBitmap extends StickerBase {
    /**
     * The text source; render changes its text size and sets it back before each of its returns.
     */
    private TextAttributes layer;
    private Bitmap bitmap;
    /**
     * Added on each side of the measured content, so the bitmap is the content size plus twice
     * this value.
     */
    private int padding;

    public void render() {
        float textSize;
        int widthOfText;
        int heightOfText;
        int width;
        int height;
        int x;
        int y;
        // The multiplier is picked from screen width in dp: below 200 gives 3.5, below 300 gives
        // 2.5, below 350 gives 2.0 and anything else 1.5. For example, a 320 dp screen with base
        // size 20 renders at 40.
        int size = DensityUtils.getScreenWidthDp(this.layer.getContext());
        if (size < 200) {
            textSize = 3.5f;
        } else if (size < 300) {
            textSize = 2.5f;
        } else if (size < 350) {
            textSize = 2.0f;
        } else {
            textSize = 1.5f;
        }
        // The layer's size is multiplied for this render only and restored after it.
        float baseSize = this.layer.getTextSize();
        this.layer.setTextSize(baseSize * textSize);
        // Bounds are read after the resize, so they describe the enlarged text.
        widthOfText = this.layer.getContentBounds().width();
        heightOfText = this.layer.getContentBounds().height();
        // size and textSize are reused here to hold the text bounds' right and bottom edges, no
        // longer the screen width and multiplier.
        size = this.layer.getTextBounds().right;
        textSize = (float) this.layer.getTextBounds().bottom;
        width = widthOfText + (this.padding * 2);
        height = heightOfText + (this.padding * 2);
        // Centers the text bounds inside the padded area: content width 100 with padding 10 gives
        // width 120, and a right edge of 100 puts x at 10.
        x = (width - size) / 2;
        y = (height - ((int) textSize)) / 2;
        // createBitmap rejects a zero or negative size, so for an empty measurement the text size
        // is restored and no bitmap is built.
        if (width <= 0 || height <= 0) {
            this.layer.setTextSize(baseSize);
            return;
        }
        // Retry with smaller bitmaps when allocation fails, falling back to a 50x50 bitmap
        try {
            try {
                this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } catch (Exception e) {
                try {
                    this.bitmap = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_4444);
                    e.printStackTrace();
                } catch (Exception e2) {
                    try {
                        this.bitmap = Bitmap.createBitmap(width / 4, height / 4, Bitmap.Config.ARGB_4444);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        } finally {
            // If no attempt assigned a bitmap and the field is still null, this 50x50 one keeps
            // the Canvas constructor below from receiving null.
            if (this.bitmap == null) {
                this.bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
            }
        }
        Canvas canvas = new Canvas(this.bitmap);
        // Sets the anti-alias and bitmap-filter flags (1 | 2 = 3) for every draw into this canvas,
        // clearing none.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        this.layer.drawText(canvas, x, y);
        this.layer.setTextSize(baseSize);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.bitmap != null) {
            if (this.bitmap != null) {
                float ratioX = ((float) this.bitmap.getWidth()) / ((float) this.bitmap.getWidth());
                float ratioY = ((float) this.bitmap.getHeight()) / ((float) this.bitmap.getHeight());
                if (ratioX < ratioY) {
                    ratioY = ratioX;
                }
                this.matrix.postScale(ratioY, ratioY);
            }
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            Paint paint = new Paint();
            // Opacity comes from the base sticker's alpha and is applied to the whole bitmap
            // through the paint.
            paint.setAlpha(this.alpha);
            paint.setAntiAlias(true);
            if (this.bitmap != null) {
                canvas.drawBitmap(this.bitmap, this.matrix, paint);
            }
        }
    }

    @Override
    public int getWidth() {
        // Zero before the first render and after release.
        return this.bitmap != null ? this.bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return this.bitmap != null ? this.bitmap.getHeight() : 0;
    }

    /**
     * Recycles the pixel memory and clears the field, so the sizes read 0 and draw skips until
     * render runs again.
     */
    public void release() {
        if (!(this.bitmap == null || this.bitmap.isRecycled())) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
    }

    /**
     * Protected, so only subclasses and classes in this package can create one.
     */
    protected InstaTextBitmap() {
        super(0);
    }
}
