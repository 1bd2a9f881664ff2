/*
 * Parses a color string with Color.parseColor, first adding a leading '#' when it is missing, so
 * "ff0000" and "#ff0000" give the same color.
 */
package com.syneno.video.collage.collagemaker.libtext.color;

import android.graphics.Color;

public class ColorUtil {

    public static int parseColor(String colorString) {
        if ( ! colorString.startsWith("#")) {
            colorString = "#" + colorString;
        }
        return Color.parseColor(colorString);
    }
}
