package com.syneno.video.collage.collagemaker.app.config;

import android.content.Context;

/**
 * Image quality switches. All are off by default, which means full quality.
 */
public class AppSetup {

    /** Smaller source images in collages. */
    public static boolean lowMemoryMode;
    /** Exported collage images with a shorter side of 720 px instead of 1080 px. */
    public static boolean useLowResolution;
    /** Exported collage images with a shorter side of 960 px instead of 1080 px. */
    public static boolean useMediumResolution;

    /**
     * The long side in pixels for quality "high", "medium" or "low", as the collage export uses.
     */
    public static int getImageSize(Context context, String quality) {
        if ("high".equals(quality)) {
            return 1080;
        }
        return "medium".equals(quality) ? 960 : 720;
    }
}
