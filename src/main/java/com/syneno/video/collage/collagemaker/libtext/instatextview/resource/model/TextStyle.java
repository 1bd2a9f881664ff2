/*
 * Holds the layout of one text bubble style: where the text box sits, its size, a reference
 * container size and the text color. TextStyleLoader fills these from the JSON asset named by
 * bgRes. Until then the numeric fields are 0, and typeId and textColor are null.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model;

import com.resource.manager.base.BgResource;

public class TextStyle extends BgResource {
    /**
     * Asset path of the JSON config; an empty value makes TextStyleLoader.load return null.
     */
    private String bgRes;
    /**
     * Read from the JSON's containerW and containerH keys, alongside x, y, w and h.
     */
    private int containerHeight;
    private int containerWidth;
    private int height;
    /**
     * Kept as the raw string from the JSON; nothing here parses it into a color.
     */
    private String textColor;
    private String typeId;
    private int width;
    private int x;
    private int y;

    public void setX(int x) {
        this.x = x;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getX() {
        return this.x;
    }

    public void setBgRes(String bgRes) {
        this.bgRes = bgRes;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return this.y;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public int getContainerWidth() {
        return this.containerWidth;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public int getContainerHeight() {
        return this.containerHeight;
    }

    public String getBgRes() {
        return this.bgRes;
    }

    public String getTextColor() {
        return this.textColor;
    }
}
