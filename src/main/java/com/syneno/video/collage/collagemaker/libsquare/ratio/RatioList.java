/*
 * Builds the fixed list of crop-ratio choices, each a RatioItem with two asset image paths, a
 * label and a width-to-height ratio.
 */
package com.syneno.video.collage.collagemaker.libsquare.ratio;

import java.util.ArrayList;
import java.util.List;

public class RatioList {
    private List<RatioItem> ratios = new ArrayList<>();

    /**
     * The first path becomes the item's name and the second its icon path; in populate these are
     * the _a and _b images.
     */
    private RatioItem createRatio(String name, String iconPath, String label, float ratio) {
        RatioItem item = new RatioItem();
        item.setName(name);
        item.setIconPath(iconPath);
        item.setDescription(label);
        item.setRatio(ratio);

        return item;
    }

    /**
     * Appends eight choices in display order. Origin uses 0, which SquareView treats as full-frame
     * mode, and Free uses -1. The rest are width over height, so Golden at 0.618 and 9:16 are
     * taller than wide. Each call appends again, so calling populate twice duplicates every entry.
     */
    public void populate() {
        ratios.add(createRatio("file:///android_asset/crop/abc_crop_origin_btn_a.png",
                "file:///android_asset/crop/abc_crop_origin_btn_b.png",
                "Origin", 0.0f));
        ratios.add(createRatio("file:///android_asset/crop/abc_crop_free_btn_a.png",
                "file:///android_asset/crop/abc_crop_free_btn_b.png",
                "Free", -1f));

        ratios.add(createRatio("file:///android_asset/crop/abc_crop_golden_btn_a.png",
                "file:///android_asset/crop/abc_crop_golden_btn_b.png",
                "Golden", 0.618f));

        ratios.add(createRatio("file:///android_asset/crop/abc_crop_1_1_btn_a.png",
                "file:///android_asset/crop/abc_crop_1_1_btn_b.png",
                "1:1", 1f));

        ratios.add(createRatio("file:///android_asset/crop/abc_crop_4_3_btn_a.png",
                "file:///android_asset/crop/abc_crop_4_3_btn_b.png",
                "4:3", 4f / 3f));

        ratios.add(createRatio("file:///android_asset/crop/abc_crop_3_4_btn_a.png",
                "file:///android_asset/crop/abc_crop_3_4_btn_b.png",
                "3:4", 3f / 4f));

        ratios.add(createRatio("file:///android_asset/crop/abc_crop_16_9_btn_a.png",
                "file:///android_asset/crop/abc_crop_16_9_btn_b.png",
                "16:9", 16f / 9f));

        ratios.add(createRatio("file:///android_asset/crop/abc_crop_9_16_btn_a.png",
                "file:///android_asset/crop/abc_crop_9_16_btn_b.png",
                "9:16", 9f / 16f));
    }

    /**
     * Returns the list this object holds, not a copy, so changes made by callers show up here.
     */
    public List<RatioItem> getRatios() {
        return ratios;
    }
}
