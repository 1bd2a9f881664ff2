package com.syneno.video.collage.collagemaker.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.syneno.video.collage.collagemaker.lib.config.FileDirs;
import com.syneno.video.collage.collagemaker.storage.SaveLocation;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves bitmaps as image files: in the background through BitmapSaver, or at once.
 */
public class ImageSaver {

    /**
     * Writes the bitmap as IMG_&lt;time&gt; in the folder of location and reports to callback on the
     * main thread. A saved file is handed to the media scanner so that galleries list it.
     */
    public static void save(Context context, Bitmap bitmap, SaveLocation location, Bitmap.CompressFormat format,
                            BitmapSaver.SaveCallback callback) {
        File dir = folder(context, location);
        dir.mkdirs();
        String name = "IMG_" + System.currentTimeMillis()
                + (format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp");
        if (BitmapSaver.getInstance() == null) {
            BitmapSaver.start(context);
        }
        BitmapSaver saver = BitmapSaver.getInstance();
        saver.configure(context, bitmap, new File(dir, name).getAbsolutePath(), format);
        saver.setCallback(new BitmapSaver.SaveCallback() {
            @Override
            public void onProgress(int percent) {
                callback.onProgress(percent);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onSaved(String path, Uri uri) {
                MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                callback.onSaved(path, uri);
            }
        });
        saver.save();
    }

    /**
     * Writes the bitmap as a JPEG into dir and returns its path, or null when it fails.
     */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static File folder(Context context, SaveLocation location) {
        switch (location) {
            case DCIM:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            case SDROOT:
                return Environment.getExternalStorageDirectory();
            case APPDIR:
                return context.getExternalFilesDir(null);
            case PICTURES:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            default:
                return new File(new FileDirs().getSaveDir(context.getPackageName()));
        }
    }
}
