/*
 * Holds the state of one collage photo: the source bitmap and its filtered copy, the transform
 * that places it, outline stroke width and colour, the outline path and a selection flag. It only
 * stores and returns these values, which the collage view reads when drawing, laying out and
 * exporting.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.core;

import android.graphics.Bitmap;
import android.graphics.Path;

public class CollageItemData {

    /**
     * applyFilter always starts from the original bitmap, while layout and export read the
     * filtered one, so successive filters replace each other instead of stacking.
     */
    private Bitmap originalBitmap, filteredBitmap;
    private CollageTransform transform;
    private int alpha = 255;
    private int strokeWidth;
    private int strokeColor;
    private Path outlinePath;
    private boolean selected;



    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setOutlinePath(Path outlinePath) {
        this.outlinePath = outlinePath;
    }

    public void setTransform(CollageTransform transform) {
        this.transform = transform;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Bitmap getFilteredBitmap() {
        return filteredBitmap;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setFilteredBitmap(Bitmap filteredBitmap) {
        this.filteredBitmap = filteredBitmap;
    }

    public CollageTransform getTransform() {
        return transform;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public Path getOutlinePath() {
        return outlinePath;
    }
}
