/*
 * Reads and writes single int, boolean and string values in private SharedPreferences files named
 * by the caller. Each call opens the file by name, and each write is committed at once, so a read
 * after a put sees the new value.
 */
package com.syneno.video.collage.collagemaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * fileName names the preferences file and key the entry; returns -1 when the entry is missing.
     */
    public static int getInt(Context context, String fileName, String key) {
        // A stored -1 cannot be told apart from a missing entry.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, -1);
    }

    /**
     * commit writes to disk on the calling thread, and its success result is ignored.
     */
    public static void putInt(Context context, String fileName, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns false when the entry is missing, so a stored false and a missing key look the same.
     */
    public static boolean getBoolean(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Returns null when the entry is missing.
     */
    public static String getString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
