/*
 * Each public method builds one matrix, a rotation of -90 or 90 degrees or a scale of -1 on one
 * axis, and passes it to transform.
 */
package com.syneno.video.collage.collagemaker.common.image2;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Quarter turns and mirror images. Each returns a new bitmap and leaves the source as it is.
 */
public class ImageTransforms {

    public static Bitmap rotateLeft(Bitmap src) {
        Matrix m = new Matrix();
        m.setRotate(-90);
        return transform(src, m);
    }

    public static Bitmap rotateRight(Bitmap src) {
        Matrix m = new Matrix();
        m.setRotate(90);
        return transform(src, m);
    }

    public static Bitmap flipHorizontal(Bitmap src) {
        Matrix m = new Matrix();
        m.setScale(-1, 1);
        return transform(src, m);
    }

    public static Bitmap flipVertical(Bitmap src) {
        Matrix m = new Matrix();
        m.setScale(1, -1);
        return transform(src, m);
    }

    /**
     * With a matrix, createBitmap shifts the mapped bounds back to start at (0, 0), so a negative
     * scale or a rotation still gives a visible image. A quarter turn swaps the sides, so 400x300
     * becomes 300x400. Passing true for filter smooths the sampling.
     */
    private static Bitmap transform(Bitmap src, Matrix m) {
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }
}
