/*
 * Tracks where a rectangular collage item sits after it is moved, scaled and rotated. setPoints
 * records the unmapped corners and centre. Each of translate, scale and rotate applies the same
 * operation to two matrices and then re-maps those points, so the cached mapped corners and centre
 * follow the latest change. Scale and rotation pivot on the current mapped centre, so the item
 * stays in place while it grows or turns. containsPoint hit-tests against the mapped corners, and
 * reset returns both matrices to identity.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.core;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.syneno.video.collage.collagemaker.common.image2.AngleCalculator;

public class CollageTransform {
    /**
     * getMatrix hands out matrix for drawing, while the private baseMatrix maps the corners; every
     * method here changes both in the same way.
     */
    private Matrix matrix = new Matrix();
    private Matrix baseMatrix = new Matrix();

    private float[] topLeft = new float[2];
    private float[] topRight = new float[2];
    private float[] bottomLeft = new float[2];
    private float[] bottomRight = new float[2];
    private float[] halfSize = new float[2];

    private float[] mappedTopLeft = new float[2];
    private float[] mappedTopRight = new float[2];
    private float[] mappedBottomLeft = new float[2];
    private float[] mappedBottomRight = new float[2];
    private float[] mappedCenter = new float[2];
    private RectF startCornerRect, endCornerRect;

    public void rotate(float angle) {
        matrix.postRotate(angle, mappedCenter[0], mappedCenter[1]);
        baseMatrix.postRotate(angle, mappedCenter[0], mappedCenter[1]);
        updateMappedPoints();
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        baseMatrix.postTranslate(dx, dy);
        updateMappedPoints();
    }

    /**
     * width and height are used as the right and bottom coordinates. Example: setPoints(0, 0, 200,
     * 100) gives corners (0,0), (200,0), (0,100), (200,100) and halfSize (100, 50), which
     * updateMappedPoints maps as the centre.
     */
    public void setPoints(int left, int top, int width, int height) {
        topLeft[0] = left;
        topLeft[1] = top;

        topRight[0] = width;
        topRight[1] = top;

        bottomLeft[0] = left;
        bottomLeft[1] = height;

        bottomRight[0] = width;
        bottomRight[1] = height;

        halfSize[0] = (width - left) * 0.5f;
        halfSize[1] = (height - top) * 0.5f;
        updateMappedPoints();
    }

    public void setStartCornerRect(RectF startCornerRect) {
        this.startCornerRect = startCornerRect;
    }

    /**
     * Returns the live array, which updateMappedPoints overwrites in place, so a caller holding it
     * sees later moves without calling again.
     */
    public float[] getMappedTopLeft() {
        return mappedTopLeft;
    }

    public void setEndCornerRect(RectF endCornerRect) {
        this.endCornerRect = endCornerRect;
    }

    public float[] getMappedTopRight() {
        return mappedTopRight;
    }


    /**
     * Pivoting on mappedCenter scales around the item's centre; for example, scale(2, 2) on a
     * 200x100 box centred at (100, 50) gives corners from (-100,-50) to (300,150).
     */
    public void scale(float sx, float sy) {
        matrix.postScale(sx, sy, mappedCenter[0], mappedCenter[1]);
        baseMatrix.postScale(sx, sy, mappedCenter[0], mappedCenter[1]);
        updateMappedPoints();
    }

    /**
     * Rotates the touch point and the bottom-right corner about the top-left corner by the left
     * edge's angle, which makes the box axis aligned. The range check then accepts either corner
     * order.
     */
    public boolean containsPoint(float tx, float ty) {
        float angle = AngleCalculator.angleBetween(mappedBottomLeft,
                new float[]{mappedTopLeft[0], mappedBottomLeft[1]}, mappedTopLeft);
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(angle, mappedTopLeft[0], mappedTopLeft[1]);
        float[] touchPoint = new float[]{tx, ty};
        rotateMatrix.mapPoints(touchPoint);
        float[] corner = new float[]{mappedBottomRight[0], mappedBottomRight[1]};
        rotateMatrix.mapPoints(corner);
        boolean xOk = (touchPoint[0] >= mappedTopLeft[0] && touchPoint[0] <= corner[0]) ||
                (touchPoint[0] >= corner[0] && touchPoint[0] <= mappedTopLeft[0]);
        boolean yOk = (touchPoint[1] >= mappedTopLeft[1] && touchPoint[1] <= corner[1]) ||
                (touchPoint[1] >= corner[1] && touchPoint[1] <= mappedTopLeft[1]);
        return xOk && yOk;
    }

    public float[] getMappedBottomLeft() {
        return mappedBottomLeft;
    }



    public float[] getMappedBottomRight() {
        return mappedBottomRight;
    }

    public float[] getMappedCenter() {
        return mappedCenter;
    }

    public RectF getStartCornerRect() {
        return startCornerRect;
    }

    public RectF getEndCornerRect() {
        return endCornerRect;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Must run after any change to baseMatrix or the corners, because the mapped getters and
     * containsPoint read these cached arrays, not the matrix.
     */
    public void updateMappedPoints() {
        baseMatrix.mapPoints(mappedTopLeft, topLeft);
        baseMatrix.mapPoints(mappedTopRight, topRight);
        baseMatrix.mapPoints(mappedBottomLeft, bottomLeft);
        baseMatrix.mapPoints(mappedBottomRight, bottomRight);
        baseMatrix.mapPoints(mappedCenter, halfSize);
    }

    /**
     * With both matrices back at identity, the mapped points fall back to the values given to
     * setPoints.
     */
    public void reset() {
        matrix.set(new Matrix());
        baseMatrix.set(new Matrix());
        updateMappedPoints();
    }
}
