/*
 * Holds one packed ARGB color int together with the shared item fields it inherits from BaseItem.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.colors;

import com.syneno.video.collage.collagemaker.common.model.BaseItem;

public class ColorItem extends BaseItem {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
