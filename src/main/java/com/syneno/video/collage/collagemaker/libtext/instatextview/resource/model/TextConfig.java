/*
 * Holds one process-wide, mutable default size, starting at 0.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model;

public class TextConfig {
    public static int defaultSize = 0;
}
