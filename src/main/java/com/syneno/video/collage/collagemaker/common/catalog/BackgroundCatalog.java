package com.syneno.video.collage.collagemaker.common.catalog;

import com.syneno.video.collage.collagemaker.common.model.ElementGroup;
import com.syneno.video.collage.collagemaker.common.model.StickerItem.StickerItemBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its catalog as instance state with nothing static, so each instance loads and owns its own
 * group objects.
 */
public class BackgroundCatalog {
    /**
     * Starts empty at construction and only grows: loadBackgrounds appends, and no code here
     * removes or clears entries.
     */
    private List<ElementGroup> backgrounds = new ArrayList<ElementGroup>();

    /**
     * Creates fresh group and item objects on every call and appends them after whatever the list
     * already holds. A second call therefore leaves fourteen groups, with the first seven
     * repeated, so this should run once per instance.
     */
    public void loadBackgrounds() {

        // Solid-color swatches. Unlike the image groups, these items get no name or path. The only
        // value each one carries is the int passed to setColor.
        ElementGroup pureColor = new ElementGroup();
        pureColor.setName("file:///android_asset/bg/1Color/color_icon.png");
        pureColor.setDescription("COLOR");
        // Each color is a packed int whose top byte is 0xFF; read as an Android ARGB color that
        // means fully opaque, and a literal with a smaller top byte would make its swatch partly
        // transparent.
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFEF5365).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFED6CA5).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFE76C7D).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF9C92C7).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFDBC2F5).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFEFC0F4).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFCE68D1).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF6732AC).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF853B88).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF9B61E8).build());
        // This is the same int as the seventh swatch but is built as its own item, so the group
        // lists that color twice.
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFCE68D1).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF2C5DA5).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF6A5AA1).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF75A255).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF5EC395).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF90D7E7).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFBDDA46).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFFFFFFF).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF000000).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF4A4A48).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF777777).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFAAAAAA).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFCCCCCC).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF554422).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF775544).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFF663535).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFAA6D6D).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFF0EE66).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFF0DA66).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFFFC600).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFFFAA11).build());
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFF58811).build());
        // This is the last of thirty-three swatches, and the item order within the group is the
        // order of these calls.
        pureColor.addElement(new StickerItemBuilder().setColor(0xFFF67056).build());

        ElementGroup gradient = new ElementGroup();
        gradient.setName("file:///android_asset/bg/2Gradient/gradient_icon.png");
        gradient.setDescription("GRAD");
        // The extension is spelled per file, .jpg for some items and .jpeg for others, and within
        // this group an item's name and thumb path share it. Renaming one asset means editing both
        // strings.
        gradient.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/2Gradient/icon/gradient_1.jpg").setThumbPath("bg/2Gradient/img/gradient_1.jpg").build());
        gradient.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/2Gradient/icon/gradient_2.jpeg").setThumbPath("bg/2Gradient/img/gradient_2.jpeg").build());
        gradient.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/2Gradient/icon/gradient_3.jpeg").setThumbPath("bg/2Gradient/img/gradient_3.jpeg").build());
        gradient.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/2Gradient/icon/gradient_4.jpg").setThumbPath("bg/2Gradient/img/gradient_4.jpg").build());
        gradient.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/2Gradient/icon/gradient_5.jpeg").setThumbPath("bg/2Gradient/img/gradient_5.jpeg").build());
        gradient.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/2Gradient/icon/gradient_6.jpg").setThumbPath("bg/2Gradient/img/gradient_6.jpg").build());
        gradient.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/2Gradient/icon/gradient_7.jpg").setThumbPath("bg/2Gradient/img/gradient_7.jpg").build());
        gradient.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/2Gradient/icon/gradient_8.jpg").setThumbPath("bg/2Gradient/img/gradient_8.jpg").build());
        gradient.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/2Gradient/icon/gradient_9.jpg").setThumbPath("bg/2Gradient/img/gradient_9.jpg").build());
        gradient.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/2Gradient/icon/gradient_10.jpg").setThumbPath("bg/2Gradient/img/gradient_10.jpg").build());

        // In this group the icon file is .png while the thumb file is .jpeg, so an item's two
        // strings differ in extension as well as in folder.
        ElementGroup glaze = new ElementGroup();
        glaze.setName("file:///android_asset/bg/3Glaze/glaze_icon.png");
        glaze.setDescription("GLAZE");
        glaze.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/3Glaze/icon/Glaze_1.png").setThumbPath("bg/3Glaze/img/Glaze_1.jpeg").build());
        glaze.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/3Glaze/icon/Glaze_2.png").setThumbPath("bg/3Glaze/img/Glaze_2.jpeg").build());
        glaze.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/3Glaze/icon/Glaze_3.png").setThumbPath("bg/3Glaze/img/Glaze_3.jpeg").build());
        glaze.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/3Glaze/icon/Glaze_4.png").setThumbPath("bg/3Glaze/img/Glaze_4.jpeg").build());
        glaze.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/3Glaze/icon/Glaze_5.png").setThumbPath("bg/3Glaze/img/Glaze_5.jpeg").build());
        glaze.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/3Glaze/icon/Glaze_6.png").setThumbPath("bg/3Glaze/img/Glaze_6.jpeg").build());
        glaze.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/3Glaze/icon/Glaze_7.png").setThumbPath("bg/3Glaze/img/Glaze_7.jpeg").build());

        // Follows the glaze layout of .png files under icon/ and .jpeg files under img/, with ten
        // items numbered 1 to 10.
        ElementGroup fold = new ElementGroup();
        fold.setName("file:///android_asset/bg/4Fold/fold_icon.png");
        fold.setDescription("FOLD");
        fold.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/4Fold/icon/Fold_1.png").setThumbPath("bg/4Fold/img/Fold_1.jpeg").build());
        fold.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/4Fold/icon/Fold_2.png").setThumbPath("bg/4Fold/img/Fold_2.jpeg").build());
        fold.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/4Fold/icon/Fold_3.png").setThumbPath("bg/4Fold/img/Fold_3.jpeg").build());
        fold.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/4Fold/icon/Fold_4.png").setThumbPath("bg/4Fold/img/Fold_4.jpeg").build());
        fold.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/4Fold/icon/Fold_5.png").setThumbPath("bg/4Fold/img/Fold_5.jpeg").build());
        fold.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/4Fold/icon/Fold_6.png").setThumbPath("bg/4Fold/img/Fold_6.jpeg").build());
        fold.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/4Fold/icon/Fold_7.png").setThumbPath("bg/4Fold/img/Fold_7.jpeg").build());
        fold.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/4Fold/icon/Fold_8.png").setThumbPath("bg/4Fold/img/Fold_8.jpeg").build());
        fold.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/4Fold/icon/Fold_9.png").setThumbPath("bg/4Fold/img/Fold_9.jpeg").build());
        fold.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/4Fold/icon/Fold_10.png").setThumbPath("bg/4Fold/img/Fold_10.jpeg").build());

        // Items here set path instead of thumb path, and name and path point at the same file with
        // no icon/ or img/ split. Code reading these items finds the file in path, not in thumb
        // path.
        ElementGroup girls = new ElementGroup();
        girls.setName("file:///android_asset/bg/5Girls/girls_icon.png");
        girls.setDescription("GIRLS");
        girls.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/5Girls/girls_1.png").setPath("bg/5Girls/girls_1.png").build());
        girls.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/5Girls/girls_2.png").setPath("bg/5Girls/girls_2.png").build());
        girls.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/5Girls/girls_3.png").setPath("bg/5Girls/girls_3.png").build());
        girls.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/5Girls/girls_4.png").setPath("bg/5Girls/girls_4.png").build());
        girls.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/5Girls/girls_5.png").setPath("bg/5Girls/girls_5.png").build());

        // Icons are .png files under icon/ and images are .jpg files under img/, giving six items.
        ElementGroup lattice = new ElementGroup();
        lattice.setName("file:///android_asset/bg/6Lattice/lattice_icon.png");
        lattice.setDescription("LATTICE");
        lattice.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/6Lattice/icon/lattice_1.png").setThumbPath("bg/6Lattice/img/lattice_1.jpg").build());
        lattice.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/6Lattice/icon/lattice_2.png").setThumbPath("bg/6Lattice/img/lattice_2.jpg").build());
        lattice.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/6Lattice/icon/lattice_3.png").setThumbPath("bg/6Lattice/img/lattice_3.jpg").build());
        lattice.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/6Lattice/icon/lattice_4.png").setThumbPath("bg/6Lattice/img/lattice_4.jpg").build());
        lattice.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/6Lattice/icon/lattice_5.png").setThumbPath("bg/6Lattice/img/lattice_5.jpg").build());
        lattice.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/6Lattice/icon/lattice_6.png").setThumbPath("bg/6Lattice/img/lattice_6.jpg").build());

        // Uses the same layout as the lattice group, with .png icons, .jpg images and six items.
        ElementGroup flower = new ElementGroup();
        flower.setName("file:///android_asset/bg/7Flower/flower_icon.png");
        flower.setDescription("FLOWER");
        flower.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/7Flower/icon/flower_1.png").setThumbPath("bg/7Flower/img/flower_1.jpg").build());
        flower.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/7Flower/icon/flower_2.png").setThumbPath("bg/7Flower/img/flower_2.jpg").build());
        flower.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/7Flower/icon/flower_3.png").setThumbPath("bg/7Flower/img/flower_3.jpg").build());
        flower.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/7Flower/icon/flower_4.png").setThumbPath("bg/7Flower/img/flower_4.jpg").build());
        flower.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/7Flower/icon/flower_5.png").setThumbPath("bg/7Flower/img/flower_5.jpg").build());
        flower.addElement(new StickerItemBuilder().setName("file:///android_asset/bg/7Flower/icon/flower_6.png").setThumbPath("bg/7Flower/img/flower_6.jpg").build());

        // Groups are appended only after all their items are in. The add order fixes each group's
        // index, from color at 0 to flower at 6, so any code that picks a group by position
        // depends on this sequence.
        backgrounds.add(pureColor);
        backgrounds.add(gradient);
        backgrounds.add(glaze);
        backgrounds.add(fold);
        backgrounds.add(girls);
        backgrounds.add(lattice);
        backgrounds.add(flower);

    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes groups changes what
     * later callers see.
     */
    public List<ElementGroup> getBackgrounds() {
        return backgrounds;
    }
}
