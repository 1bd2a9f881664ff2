/*
 * Reports whether an app is installed by asking the package manager for its package info; a null
 * name or a failed lookup gives false.
 */
package com.syneno.video.collage.collagemaker.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInstallChecker {

  public static Boolean isAppInstalled(Context context, String appPackageName) {
    if(appPackageName == null) return false;
    PackageInfo packageInfo = null;
    try {
      packageInfo = context.getPackageManager().getPackageInfo(
              appPackageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
    }

    return packageInfo != null;

  }
}
