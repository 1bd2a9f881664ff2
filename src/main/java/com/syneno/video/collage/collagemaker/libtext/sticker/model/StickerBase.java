package com.syneno.video.collage.collagemaker.libtext.sticker.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One sticker on a sticker canvas: a bitmap drawn with the matrix and alpha that its StickerItem
 * sets before each draw. Subclasses such as text stickers draw their own content.
 */
public class StickerBase {
    public int id;
    protected Matrix matrix = new Matrix();
    protected int alpha = 255;
    private final int drawableId;
    private Bitmap bitmap;
    private boolean locked;
    private boolean positionLocked;

    public StickerBase(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    /**
     * Paints the bitmap field itself, not getBitmap(), so a subclass that returns its own bitmap
     * there does not get it painted twice.
     */
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isPositionLocked() {
        return positionLocked;
    }
}
