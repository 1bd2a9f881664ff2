/*
 * Shares a video file as a FileProvider URI through an ACTION_SEND intent of type video/mp4. The
 * Instagram, Facebook and Twitter entry points go through shareVideoToPackage into
 * shareVideoToComponent. That method checks the package name, the path, the file's existence and
 * that the target app is installed, then restricts the intent to that package and starts it for a
 * result. shareVideoToGeneric checks only the path and file, and sends an unrestricted intent.
 */
package com.syneno.video.collage.collagemaker.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.syneno.video.collage.collagemaker.lib.config.SharePackages;
import org.torletor.res.Resources2;

import java.io.File;

public class VideoShare {
    public static void shareVideoToInstagram(Activity activity, String videoPath) {
        shareVideoToPackage(activity, SharePackages.INSTAGRAM, videoPath);
    }

    private static void shareVideoToPackage(Activity activity, String packageName, String videoPath) {
        // No component class is given, so the intent is limited only by package.
        shareVideoToComponent(activity, packageName, null, videoPath);
    }
    private static void shareVideoToComponent(Activity activity, String packageName, String componentName, String videoPath) {
        // An empty or null package, a null path or a missing file all return silently, with no
        // warning shown.
        if (packageName == null || packageName.length() <= 0)
            return;
        if (videoPath == null)
            return;
        File file = new File(videoPath);
        if (!file.exists())
            return;

        // Only a target app that is not installed produces a visible warning.
        if (!AppInstallChecker.isAppInstalled(activity, packageName)) {
            String noDeviceWarning = activity.getResources().getString(Resources2.StringResources.warning_no_installed);
            Toast.makeText(activity, noDeviceWarning, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent();
        // When a component class is given, the intent addresses that exact activity within the
        // package.
        if (componentName != null)
            intent.setComponent(new ComponentName(packageName, componentName));
        intent.setAction(Intent.ACTION_SEND);
        // The authority is the app's package name plus .fileprovider, so a provider with that
        // authority must cover the video's directory.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.setPackage(packageName);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
        intent.putExtra(Intent.EXTRA_TEXT, ShareText.getShareText(activity));
        // The request code 10001 lets the calling activity recognize this share in its result
        // callback.
        activity.startActivityForResult(intent, 10001);
    }

    public static void shareVideoToFacebook(Activity activity, String videoPath) {
        shareVideoToPackage(activity, SharePackages.FACEBOOK, videoPath);
    }

    public static void shareVideoToTwitter(Activity activity, String videoPath) {
        shareVideoToPackage(activity, SharePackages.TWITTER, videoPath);
    }

    public static void shareVideoToGeneric(Activity activity, String videoPath) {
        if (videoPath == null)
            return;
        File file = new File(videoPath);
        if (!file.exists())
            return;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
        intent.putExtra(Intent.EXTRA_TEXT, ShareText.getShareText(activity));
        // Unlike the targeted path, no package is set and no request code is used, so no result
        // returns to the activity.
        activity.startActivity(intent);
    }
}
