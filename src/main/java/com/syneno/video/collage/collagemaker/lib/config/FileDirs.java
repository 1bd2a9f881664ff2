package com.syneno.video.collage.collagemaker.lib.config;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders and fixed texts.
 */
public class FileDirs {

    /**
     * The app's folder under the shared Pictures folder, named after the last part of the package
     * name; created when missing.
     */
    public String getSaveDir(String packageName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                packageName.substring(packageName.lastIndexOf('.') + 1));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The text a font is previewed with.
     */
    public static String getSampleText(String packageName) {
        return "Abc";
    }
}
