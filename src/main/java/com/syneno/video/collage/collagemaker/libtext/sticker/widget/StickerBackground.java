package com.syneno.video.collage.collagemaker.libtext.sticker.widget;

import android.graphics.Canvas;

/**
 * The sticker layer's size on screen and the size it is exported at. The layer lies over the
 * picture, so it paints nothing itself.
 */
public class StickerBackground {
    private int width;
    private int height;
    private int targetWidth;
    private int targetHeight;

    public void draw(Canvas canvas) {
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }
}
