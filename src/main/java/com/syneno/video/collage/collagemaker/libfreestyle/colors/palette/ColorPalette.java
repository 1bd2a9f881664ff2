/*
 * Builds a fixed list of color swatches, each a ColorItem wrapping one ARGB int. The constructor
 * starts the list empty, initColors fills it in a set order, and getColors hands the list to
 * callers.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.colors.palette;

import com.syneno.video.collage.collagemaker.libfreestyle.colors.ColorItem;

import java.util.ArrayList;
import java.util.List;

public class ColorPalette {

    /**
     * Only initColors fills it, and each call appends again, so calling it twice lists every color
     * twice.
     */
    private List<ColorItem> colors;

    public ColorPalette() {
        colors = new ArrayList<>();
    }

    private ColorItem createColorItem(int color) {
        ColorItem colorItem = new ColorItem();
        colorItem.setColor(color);
        return colorItem;
    }

    public void initColors() {
        // Entries keep their insertion order, so these three always lead the list, ahead of the
        // colored swatches.
        colors.add(createColorItem(0x00000000)); // trong suot
        colors.add(createColorItem(0xffffffff)); // trang
        colors.add(createColorItem(0xff000000)); // den

        colors.add(createColorItem(0xffffe377));
        colors.add(createColorItem(0xfffee1e5));
        colors.add(createColorItem(0xffffaa99));
        colors.add(createColorItem(0xffd2a9d7));
        colors.add(createColorItem(0xff8855cc));
        colors.add(createColorItem(0xffcc4cc4));
        colors.add(createColorItem(0xff88aaee));
        colors.add(createColorItem(0xff7beeff));
        colors.add(createColorItem(0xffb2ccc5));
        colors.add(createColorItem(0xffaacc88));
        colors.add(createColorItem(0xffd5c399));
        colors.add(createColorItem(0xffff5577));
        colors.add(createColorItem(0xffcc3344));
        colors.add(createColorItem(0xffff883d));
        colors.add(createColorItem(0xfff8e722));
        colors.add(createColorItem(0xffff66a5));
        colors.add(createColorItem(0xffaa3d99));
        colors.add(createColorItem(0xff0f3388));
        colors.add(createColorItem(0xff068bbb));
        colors.add(createColorItem(0xff22887c));
        colors.add(createColorItem(0xff6e8833));
        colors.add(createColorItem(0xff774433));
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up in the palette. The
     * list is empty until initColors runs.
     */
    public List<ColorItem> getColors() {
        return colors;
    }
}
