/*
 * Wraps Android runtime permission requests and checks. Devices below API 23 count as fully
 * granted, because permissions there are fixed at install time.
 */
package com.syneno.video.collage.collagemaker.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class PermissionUtils {

    /**
     * Below API 23 nothing is requested, so no result callback arrives.
     */
    public static void requestPermissions(Activity activity,String[] permissions,int requestCode){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * An empty array returns true; the first permission not granted returns false.
     */
    public static boolean hasPermissions(Activity activity,String[] permissions){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission:permissions){
            if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * grantResults must be at least as long as permissions. Returns true when any entry naming the
     * permission was granted, and false for empty arrays.
     */
    public static boolean isPermissionGranted(String[] permissions,int[] grantResults,String permission){
        boolean hasPermission = false;
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(permissions[i], permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        }
        return hasPermission;
    }
}
