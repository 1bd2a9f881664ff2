/*
 * Collects frame entries in insertion order under a title; addFrame appends to the public frames
 * list, which callers may also read directly.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.core.layout;

import java.util.ArrayList;

public class FrameList {
    private String title;

    public ArrayList<FrameInfo> frames = new ArrayList<>();

    public void addFrame(FrameInfo frameInfo) {
        frames.add(frameInfo);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
