/*
 * Builds a list of border styles, each a BorderItem with eight corner and edge image paths derived
 * from one asset folder; loadBorders fills the list and getBorders returns it.
 */
package com.syneno.video.collage.collagemaker.common.catalog;

import com.syneno.video.collage.collagemaker.common.model.BorderItem;

import java.util.ArrayList;
import java.util.List;

public class BorderCatalog {

    private List<BorderItem> borders = new ArrayList<BorderItem>();

    private BorderItem createBorder(String path) {
        BorderItem borderItem = new BorderItem();
        borderItem.setName("file:///android_asset/" + path + "icon.png");
        borderItem.setCornerTopLeft(path + "l-t.png");
        borderItem.setCornerBottomLeft(path + "l-b.png");
        borderItem.setCornerTopRight(path + "r-t.png");
        borderItem.setCornerBottomRight(path + "r-b.png");
        borderItem.setEdgeLeft(path + "l.png");
        borderItem.setEdgeTop(path + "t.png");
        borderItem.setEdgeRight(path + "r.png");
        borderItem.setEdgeBottom(path + "b.png");
        return borderItem;
    }

    public void loadBorders() {
        // The first entry is marked hidden yet still gets full piece paths, and it sits at index 0
        // ahead of fourteen others. Each call appends another fifteen entries.
        BorderItem noBorder = createBorder("border/boder_00/");
        noBorder.setHidden(true);

        borders.add(noBorder);
        borders.add(createBorder("border/boder_01/"));
        borders.add(createBorder("border/boder_02/"));
        borders.add(createBorder("border/boder_03/"));
        borders.add(createBorder("border/boder_04/"));
        borders.add(createBorder("border/boder_05/"));
        borders.add(createBorder("border/boder_06/"));
        borders.add(createBorder("border/boder_07/"));
        borders.add(createBorder("border/boder_08/"));
        borders.add(createBorder("border/boder_09/"));
        borders.add(createBorder("border/boder_10/"));
        borders.add(createBorder("border/boder_11/"));
        borders.add(createBorder("border/boder_12/"));
        borders.add(createBorder("border/boder_13/"));
        borders.add(createBorder("border/boder_14/"));
    }

    public List<BorderItem> getBorders() {
        return borders;
    }
}
