package com.syneno.video.collage.collagemaker.libtext.sticker.model;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker's place on the canvas. The matrix maps the sticker's own pixels to the canvas, and
 * moveX/moveY shift it further.
 */
public class StickerItem {
    public int moveX;
    public int moveY;
    public boolean visible = true;
    private final StickerBase sticker;
    private final Matrix matrix;

    /**
     * The zoom applies about the sticker's centre, then the translation, then the base matrix.
     * For example, a 400 px sticker with zoom 0.5 and translation (300, 300) covers 400..600.
     */
    public StickerItem(StickerBase sticker, Matrix base, Matrix translate, Matrix zoom) {
        this.sticker = sticker;
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        matrix = new Matrix(base);
        matrix.preConcat(translate);
        matrix.preTranslate(cx, cy);
        matrix.preConcat(zoom);
        matrix.preTranslate(-cx, -cy);
    }

    public StickerBase getSticker() {
        return sticker;
    }

    /**
     * The matrix without the move offsets; the selector changes it in place.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public Matrix getDrawMatrix() {
        Matrix m = new Matrix(matrix);
        m.postTranslate(moveX, moveY);
        return m;
    }

    /**
     * Maps a sticker point (its own pixels) to the canvas.
     */
    public float[] mapPoint(float x, float y) {
        float[] p = {x, y};
        getDrawMatrix().mapPoints(p);
        return p;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getDrawMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= sticker.getWidth() && p[1] <= sticker.getHeight();
    }

    /**
     * The sticker's matrix is set anew on each draw.
     */
    public void draw(Canvas canvas) {
        sticker.matrix.set(getDrawMatrix());
        sticker.draw(canvas);
    }
}
