package com.syneno.video.collage.collagemaker.common.catalog;

import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.model.SketchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the ordered filter list. Positions after the first four depend on the flag passed to
 * loadFilters.
 */
public class FilterCatalog {

    private List<IconItem> filters = new ArrayList<IconItem>();

    /**
     * The first argument is shared by every filter in a family, for example "filter/D/icon.png".
     * iconPath names the per-filter asset.
     */
    private IconItem createFilter(String name, String iconPath, String description,
                                  boolean isApplyEffect, int iconResId) {
        IconItem filterItem = new IconItem();
        filterItem.setName(name);
        filterItem.setIconPath(iconPath);
        filterItem.setDescription(description);
        filterItem.setApplyEffect(isApplyEffect);
        filterItem.setIconResId(iconResId);
        return filterItem;
    }

    /**
     * Returns a SketchItem typed as IconItem. No iconPath or applyEffect value is set on it.
     */
    private IconItem createSimpleFilter(String name, String description,
                                        boolean isInvert, int iconResId) {
        SketchItem filterItem = new SketchItem();
        filterItem.setName(name);
        filterItem.setDescription(description);
        filterItem.setInverted(isInvert);
        filterItem.setIconResId(iconResId);
        return filterItem;
    }

    public List<IconItem> getFilters() {
        return filters;
    }

    /**
     * Appends on every call, so a second call repeats every entry.
     */
    public void loadFilters(boolean loadBasicFiltersOnly) {
        // Index 0 is the only entry with a null iconPath. Its applyEffect is false.
        filters.add(createFilter("filter/D/icon.png", null, "None", false, 0xFFD6D0CC));

        // Every filter in one family receives the same int here.
        final int favoriteTagIconResId = 0xFFCCFF99;
        filters.add(createFilter("filter/D/icon.png", "filter/D/Abao.jpg", "Abao", true, favoriteTagIconResId));
        filters.add(createFilter("filter/D/icon.png", "filter/D/Lustre.png", "Lustre", true, favoriteTagIconResId));
        filters.add(createFilter("filter/D/icon.png", "filter/D/Milk.png", "Milk", true, favoriteTagIconResId));

        final int singleFilterIconResId = 0xFFC6B0FF;
        // Skipping these two entries shifts every later filter down by two. Slice sits at index 4
        // when only basic filters load and at index 6 otherwise.
        if (!loadBasicFiltersOnly) {
            filters.add(createSimpleFilter("filter/C/1color.png", "Color", true, singleFilterIconResId));
            filters.add(createSimpleFilter("filter/C/2sketch.png", "Sketch", false, singleFilterIconResId));
        }

        // These two have an asset path but pass false for applyEffect, unlike the families below.
        filters.add(createFilter("filter/C/3swatches.png", "filter/C/Swatches.png", "Slice", false, singleFilterIconResId));
        filters.add(createFilter("filter/C/4colorblock.png", "filter/C/ColorBlock.png", "Block", false, singleFilterIconResId));

        final int multipleFilterIconResId = 0xFFFF9999;
        filters.add(createFilter("filter/S/icon.png", "filter/S/BlueGoblin.png", "BlueGoblin", true, multipleFilterIconResId));
        filters.add(createFilter("filter/S/icon.png", "filter/S/Lomo.png", "Lomo", true, multipleFilterIconResId));
        filters.add(createFilter("filter/S/icon.png", "filter/S/Shade.png", "Shade", true, multipleFilterIconResId));
        filters.add(createFilter("filter/S/icon.png", "filter/S/SweetGirl.png", "SweetGirl", true, multipleFilterIconResId));
        filters.add(createFilter("filter/S/icon.png", "filter/S/Theatre.png", "Theatre", true, multipleFilterIconResId));

        final int filter3IconResId = 0xFFF8E71C;
        filters.add(createFilter("filter/G/icon.png", "filter/G/Girl.png", "Girl", true, filter3IconResId));
        filters.add(createFilter("filter/G/icon.png", "filter/G/IceGrape.png", "IceGrape", true, filter3IconResId));
        // Labels are set independently of file names. For example, PinkPeach.png is labelled Pink
        // and Swatches.png is labelled Slice, so renaming an asset does not change its label.
        filters.add(createFilter("filter/G/icon.png", "filter/G/PinkPeach.png", "Pink", true, filter3IconResId));
        filters.add(createFilter("filter/G/icon.png", "filter/G/Purer.png", "Purer", true, filter3IconResId));
        filters.add(createFilter("filter/G/icon.png", "filter/G/Yarn.png", "Yarn", true, filter3IconResId));

        final int filter4IconResId = 0xFFA8D1E0;
        filters.add(createFilter("filter/B/icon.png", "filter/B/B&W.png", "B&W", true, filter4IconResId));
        filters.add(createFilter("filter/B/icon.png", "filter/B/Dream.png", "Dream", true, filter4IconResId));
        filters.add(createFilter("filter/B/icon.png", "filter/B/Iceice.png", "Iceice", true, filter4IconResId));
        filters.add(createFilter("filter/B/icon.png", "filter/B/Linear.png", "Linera", true, filter4IconResId));
        filters.add(createFilter("filter/B/icon.png", "filter/B/Sepia.png", "Sepia", true, filter4IconResId));

        final int filter5IconResId = 0xFFE0BAA8;
        filters.add(createFilter("filter/L/icon.png", "filter/L/L101.png", "L101", true, filter5IconResId));
        filters.add(createFilter("filter/L/icon.png", "filter/L/L102.png", "L102", true, filter5IconResId));
        filters.add(createFilter("filter/L/icon.png", "filter/L/L103.png", "L103", true, filter5IconResId));
        filters.add(createFilter("filter/L/icon.png", "filter/L/L104.png", "L104", true, filter5IconResId));
        filters.add(createFilter("filter/L/icon.png", "filter/L/L105.png", "L105", true, filter5IconResId));
        filters.add(createFilter("filter/L/icon.png", "filter/L/L106.png", "L106", true, filter5IconResId));

        final int filter6IconResId = 0xFFFD9A9A;
        filters.add(createFilter("filter/P/icon.png", "filter/P/1980s.png", "1980s", true, filter6IconResId));
        filters.add(createFilter("filter/P/icon.png", "filter/P/Chrome.png", "Chrome", true, filter6IconResId));
        filters.add(createFilter("filter/P/icon.png", "filter/P/Golden.png", "Golden", true, filter6IconResId));
        filters.add(createFilter("filter/P/icon.png", "filter/P/Sweet.png", "Sweet", true, filter6IconResId));
        filters.add(createFilter("filter/P/icon.png", "filter/P/Vintage.png", "Vintage", true, filter6IconResId));
    }
}
