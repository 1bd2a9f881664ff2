/*
 * Holds the name and description shared by the item models that extend it; IconItem uses the name
 * as its icon image path.
 */
package com.syneno.video.collage.collagemaker.common.model;

public class BaseItem {
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
