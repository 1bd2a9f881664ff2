/*
 * Builds the ordered list of filter choices: IconItem entries that carry an effect image path,
 * plus two SketchItem entries that carry an inverted flag instead. Entries come in families, and
 * each family shares one tag color and, for image filters, one icon file. loadFilters appends
 * every entry and getFilters returns the same list, which stays empty until the loader runs.
 */
package com.syneno.video.collage.collagemaker.common.catalog;

import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.model.SketchItem;

import java.util.ArrayList;
import java.util.List;

public class FilterCatalog {

    private List<IconItem> filters = new ArrayList<IconItem>();

    /**
     * In every call below the first argument is a .png icon path, and it goes into name, while
     * iconPath receives the effect resource; isApplyEffect and tagColor are stored as given.
     */
    private IconItem createFilter(String name, String iconPath, String description,
                                  boolean isApplyEffect, int tagColor) {
        IconItem filterItem = new IconItem();
        filterItem.setName(name);
        filterItem.setIconPath(iconPath);
        filterItem.setDescription(description);
        filterItem.setApplyEffect(isApplyEffect);
        filterItem.setTagColor(tagColor);
        return filterItem;
    }

    /**
     * Returns a SketchItem through the IconItem type, leaving the icon path, the apply-effect flag
     * and any other fields at whatever SketchItem's constructor sets.
     */
    private IconItem createSimpleFilter(String name, String description,
                                        boolean isInvert, int tagColor) {
        SketchItem filterItem = new SketchItem();
        filterItem.setName(name);
        filterItem.setDescription(description);
        filterItem.setInverted(isInvert);
        filterItem.setTagColor(tagColor);
        return filterItem;
    }

    /**
     * Returns the list itself, so callers share it and can change it.
     */
    public List<IconItem> getFilters() {
        return filters;
    }

    /**
     * With the flag false this appends thirty-four entries. With it true the two sketch entries
     * are skipped, which leaves thirty-two and shifts every later entry's index down by two. Each
     * call appends again without clearing.
     */
    public void loadFilters(boolean loadBasicFiltersOnly) {
        // The first entry stands for no filter, with a null effect path and the effect off.
        filters.add(createFilter("filter/D/icon.png", null, "None", false, 0xFFD6D0CC));

        // Each family's tag color is a local constant, so all of its entries share one value.
        final int favoriteTagColor = 0xFFCCFF99;
        filters.add(createFilter("filter/D/icon.png", "filter/D/Abao.jpg", "Abao", true, favoriteTagColor));
        filters.add(createFilter("filter/D/icon.png", "filter/D/Lustre.png", "Lustre", true, favoriteTagColor));
        filters.add(createFilter("filter/D/icon.png", "filter/D/Milk.png", "Milk", true, favoriteTagColor));

        final int singleFilterTagColor = 0xFFC6B0FF;
        // Only these two entries depend on the flag; both are SketchItem objects, with Color
        // inverted and Sketch not.
        if (!loadBasicFiltersOnly) {
            filters.add(createSimpleFilter("filter/C/1color.png", "Color", true, singleFilterTagColor));
            filters.add(createSimpleFilter("filter/C/2sketch.png", "Sketch", false, singleFilterTagColor));
        }

        // Slice and Block reuse the sketch pair's tag color and pass false for applying the effect
        // even though each names an effect image. They stay in the list in both modes.
        filters.add(createFilter("filter/C/3swatches.png", "filter/C/Swatches.png", "Slice", false, singleFilterTagColor));
        filters.add(createFilter("filter/C/4colorblock.png", "filter/C/ColorBlock.png", "Block", false, singleFilterTagColor));

        final int multipleFilterTagColor = 0xFFFF9999;
        filters.add(createFilter("filter/S/icon.png", "filter/S/BlueGoblin.png", "BlueGoblin", true, multipleFilterTagColor));
        filters.add(createFilter("filter/S/icon.png", "filter/S/Lomo.png", "Lomo", true, multipleFilterTagColor));
        filters.add(createFilter("filter/S/icon.png", "filter/S/Shade.png", "Shade", true, multipleFilterTagColor));
        filters.add(createFilter("filter/S/icon.png", "filter/S/SweetGirl.png", "SweetGirl", true, multipleFilterTagColor));
        filters.add(createFilter("filter/S/icon.png", "filter/S/Theatre.png", "Theatre", true, multipleFilterTagColor));

        final int familyGTagColor = 0xFFF8E71C;
        filters.add(createFilter("filter/G/icon.png", "filter/G/Girl.png", "Girl", true, familyGTagColor));
        filters.add(createFilter("filter/G/icon.png", "filter/G/IceGrape.png", "IceGrape", true, familyGTagColor));
        // The description is free text and need not match the file name; here PinkPeach.png is
        // labelled Pink.
        filters.add(createFilter("filter/G/icon.png", "filter/G/PinkPeach.png", "Pink", true, familyGTagColor));
        filters.add(createFilter("filter/G/icon.png", "filter/G/Purer.png", "Purer", true, familyGTagColor));
        filters.add(createFilter("filter/G/icon.png", "filter/G/Yarn.png", "Yarn", true, familyGTagColor));

        final int familyBTagColor = 0xFFA8D1E0;
        // The & is part of the literal file name as well as the description.
        filters.add(createFilter("filter/B/icon.png", "filter/B/B&W.png", "B&W", true, familyBTagColor));
        filters.add(createFilter("filter/B/icon.png", "filter/B/Dream.png", "Dream", true, familyBTagColor));
        filters.add(createFilter("filter/B/icon.png", "filter/B/Iceice.png", "Iceice", true, familyBTagColor));
        filters.add(createFilter("filter/B/icon.png", "filter/B/Linear.png", "Linera", true, familyBTagColor));
        filters.add(createFilter("filter/B/icon.png", "filter/B/Sepia.png", "Sepia", true, familyBTagColor));

        final int familyLTagColor = 0xFFE0BAA8;
        // The L family is the only one with six entries; the other image families after the
        // favorites have five each.
        filters.add(createFilter("filter/L/icon.png", "filter/L/L101.png", "L101", true, familyLTagColor));
        filters.add(createFilter("filter/L/icon.png", "filter/L/L102.png", "L102", true, familyLTagColor));
        filters.add(createFilter("filter/L/icon.png", "filter/L/L103.png", "L103", true, familyLTagColor));
        filters.add(createFilter("filter/L/icon.png", "filter/L/L104.png", "L104", true, familyLTagColor));
        filters.add(createFilter("filter/L/icon.png", "filter/L/L105.png", "L105", true, familyLTagColor));
        filters.add(createFilter("filter/L/icon.png", "filter/L/L106.png", "L106", true, familyLTagColor));

        final int familyPTagColor = 0xFFFD9A9A;
        // This is the last family, and the list ends with Vintage, which in full mode sits at
        // index thirty-three.
        filters.add(createFilter("filter/P/icon.png", "filter/P/1980s.png", "1980s", true, familyPTagColor));
        filters.add(createFilter("filter/P/icon.png", "filter/P/Chrome.png", "Chrome", true, familyPTagColor));
        filters.add(createFilter("filter/P/icon.png", "filter/P/Golden.png", "Golden", true, familyPTagColor));
        filters.add(createFilter("filter/P/icon.png", "filter/P/Sweet.png", "Sweet", true, familyPTagColor));
        filters.add(createFilter("filter/P/icon.png", "filter/P/Vintage.png", "Vintage", true, familyPTagColor));
    }
}
