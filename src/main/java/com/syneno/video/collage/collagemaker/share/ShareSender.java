package com.syneno.video.collage.collagemaker.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.common.image.ImageSaver;
import com.syneno.video.collage.collagemaker.lib.config.FileDirs;

import java.io.File;

/**
 * Sends a picture to one app, or to the app the user picks when the package is null.
 */
public class ShareSender {

    /**
     * The bitmap is first saved into the app's folder and then sent as that file.
     */
    public static void share(Activity activity, String packageName, String title, String text, Bitmap bitmap) {
        String path = ImageSaver.saveBitmap(new FileDirs().getSaveDir(activity.getPackageName()), bitmap);
        if (path == null) {
            Toast.makeText(activity, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            return;
        }
        share(activity, packageName, title, text,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)));
    }

    /**
     * A target app that is not installed only shows a warning toast.
     */
    public static void share(Activity activity, String packageName, String title, String text, Uri uri) {
        if (packageName != null && !AppInstallChecker.isAppInstalled(activity, packageName)) {
            Toast.makeText(activity, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }
}
