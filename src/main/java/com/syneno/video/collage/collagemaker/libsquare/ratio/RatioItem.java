/*
 * Holds one crop-ratio choice: the ratio value, an icon path and a label that is stored as the
 * item's description.
 */
package com.syneno.video.collage.collagemaker.libsquare.ratio;

import com.syneno.video.collage.collagemaker.common.model.BaseItem;

public class RatioItem extends BaseItem {
    private String iconPath;
    /**
     * Width divided by height, the same as SquareView's ratio.
     */
    private float ratio;

    private String label;

    public String getIconPath() {
        return iconPath;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    public String getDescription() {
        return label;
    }

    @Override
    public void setDescription(String description) {
        this.label = description;
    }
}
