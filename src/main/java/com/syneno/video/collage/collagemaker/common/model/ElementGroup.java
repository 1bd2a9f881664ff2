/*
 * A named group that collects sticker items in insertion order; getElements returns the live list,
 * so changes to it change the group.
 */
package com.syneno.video.collage.collagemaker.common.model;

import java.util.ArrayList;
import java.util.List;

public class ElementGroup extends BaseItem {
    private List<StickerItem> elements = new ArrayList<>();

    public List<StickerItem> getElements() {
        return elements;
    }

    public void addElement(StickerItem element){
        this.elements.add(element);
    }
}
