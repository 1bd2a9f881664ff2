package com.syneno.video.collage.collagemaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * key names the preferences file and name the entry; returns -1 when the entry is missing.
     */
    public static int getInt(Context context, String key, String name) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getInt(name, -1);
    }

    /**
     * commit writes to disk on the calling thread before returning.
     */
    public static void putInt(Context context, String key, String name, int value) {
        SharedPreferences preferences = context.getSharedPreferences(key, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, String name, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(key, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    /**
     * Returns false when the entry is missing.
     */
    public static boolean getBoolean(Context context, String key, String name) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getBoolean(name, false);
    }

    /**
     * Returns null when the entry is missing.
     */
    public static String getString(Context context, String key, String name) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(name, null);
    }

    public static void putString(Context context, String key, String name, String value) {
        SharedPreferences preferences = context.getSharedPreferences(key, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        editor.commit();
    }
}
