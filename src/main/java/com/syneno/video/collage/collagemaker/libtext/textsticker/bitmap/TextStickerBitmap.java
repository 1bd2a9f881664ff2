/*
 * Draws a text layer into its own bitmap and paints it as a sticker, scaled to fit the base
 * sticker's bitmap. renderBitmap must run after the layer changes: it sizes the bitmap from the
 * layer's content, frees the previous bitmap and draws the text at a computed offset. draw then
 * reuses that bitmap on each call, getBitmap prefers it over the base bitmap, and release frees
 * both it and the layer.
 */
package com.syneno.video.collage.collagemaker.libtext.textsticker.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerBase;
import com.syneno.video.collage.collagemaker.libtext.render.TextAttributes;
import com.textlib.core.ui.text.res.R;

public class TextStickerBitmap extends StickerBase {
    private Bitmap bitmap;
    private TextAttributes layer;
    /**
     * Overwritten in the constructor by the show_text_padding dimension in pixels, truncated to
     * int; used only when the layer has no frame.
     */
    private int padding = 50;

    public TextStickerBitmap(TextAttributes textAttributes, int drawableId) {
        super(drawableId);
        this.layer = textAttributes;
        this.padding = (int) this.layer.getContext().getResources().getDimension(R.dimen.show_text_padding);
    }

    /**
     * Text is placed either centered in the frame or centered in a padded box. For example, with
     * frameWidth 300, text width 200 and frameLeft 20, x = 50 + 20 = 70.
     */
    public void renderBitmap() {
        int width = this.layer.getContentWidth();
        int height = this.layer.getContentHeight();
        int widthOfText = this.layer.getTextBounds().width();
        int heightOfText = this.layer.getTextBounds().height();
        int x = 0;
        int y = 0;
        if (this.layer.hasFrame()) {
            // Center the text inside the frame and shift it by the frame's offset
            x = (int) ((((float) (this.layer.frameWidth - widthOfText)) / 2.0f) + this.layer.frameLeft);
            y = (int) ((((float) (this.layer.frameHeight - heightOfText)) / 2.0f) + this.layer.frameTop);
        } else {
            // Without a frame the bitmap grows by the padding on each side: content 200x80 with
            // padding 30 gives 260x140, and text bounds of the same size start at 30, 30.
            width += this.padding * 2;
            height += this.padding * 2;
            x = (width - widthOfText) / 2;
            y = (height - heightOfText) / 2;
        }
        // A zero or negative size keeps the previous bitmap, since createBitmap rejects such
        // sizes; otherwise the old bitmap is recycled before the new one is allocated.
        if (width > 0 && height > 0) {
            if (this.bitmap != null) {
                if (!this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                }
                this.bitmap = null;
            }
            // ARGB_4444 keeps the transparency around the text at 16 bits per pixel.
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(this.bitmap);
            // Flag value 3 turns on anti-aliasing and bitmap filtering for text drawn into this
            // canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            this.layer.drawText(canvas, x, y);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The base sticker draws first, so the text bitmap lands on top of it.
        super.draw(canvas);
        if (this.bitmap != null) {
            // A copy of the sticker's matrix, so the postScale below does not build up over draws.
            Matrix matrix = new Matrix(this.matrix);
            // super.getBitmap skips the override below, so the scale is measured against the base
            // sticker's own bitmap.
            Bitmap src = super.getBitmap();
            if (src != null) {
                // Takes the smaller ratio so the text fits both ways: base 400x200 and text
                // 800x200 give 0.5 and 1, so the scale is 0.5.
                float ratioX = ((float) src.getWidth()) / ((float) this.bitmap.getWidth());
                float ratioY = ((float) src.getHeight()) / ((float) this.bitmap.getHeight());
                if (ratioX < ratioY) {
                    ratioY = ratioX;
                }
                matrix.postScale(ratioY, ratioY);
            }
            Paint paint = new Paint();
            paint.setAlpha(this.alpha);
            paint.setAntiAlias(true);
            canvas.drawBitmap(this.bitmap, matrix, paint);
        }
    }

    @Override
    public int getWidth() {
        return this.bitmap != null ? this.bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return this.bitmap != null ? this.bitmap.getHeight() : 0;
    }

    public void release() {
        // Does nothing when there is no layer. Otherwise it frees the layer first and then the
        // rendered bitmap, after which getWidth and getHeight return 0.
        if (this.layer != null) {
            this.layer.release();
            if (!(this.bitmap == null || this.bitmap.isRecycled())) {
                this.bitmap.recycle();
            }
            this.bitmap = null;
        }
    }

    @Override
    public Bitmap getBitmap() {
        // Falls back to the base bitmap before renderBitmap has produced one and after release.
        return this.bitmap != null ? this.bitmap : super.getBitmap();
    }

    public TextAttributes getLayer() {
        return this.layer;
    }
}
