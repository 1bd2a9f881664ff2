/*
 * Holds one frame's position, width, height and a nullable enabled flag.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.core.layout;

import android.graphics.Point;

public class FrameInfo {
    public Point point;
    public float width;
    public float height;

    public Boolean enabled;
}
