package com.syneno.video.collage.collagemaker.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes assets, files and file/content Uris. Every method returns null when nothing can be read.
 */
public class ImageLoader {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * path is an asset path (with or without file:///android_asset/) or an absolute file.
     */
    public static Bitmap loadBitmap(Resources res, String path) {
        return loadBitmap(res, path, null);
    }

    /**
     * As loadBitmap(res, path), decoded with options (null for the defaults).
     */
    public static Bitmap loadBitmap(Resources res, String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        if (path.startsWith(ASSET_PREFIX)) {
            path = path.substring(ASSET_PREFIX.length());
        }
        Bitmap bitmap = loadFromAssets(res, path, options);
        return bitmap != null ? bitmap : BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadFromAssets(Resources res, String assetPath) {
        return loadFromAssets(res, assetPath, null);
    }

    private static Bitmap loadFromAssets(Resources res, String assetPath, BitmapFactory.Options options) {
        try (InputStream is = res.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadFromFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Halves the size while the shorter side stays at least lower pixels.
     */
    public static Bitmap decodeFile(String path, int lower) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, lower);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int sampleSize(BitmapFactory.Options bounds, int lower) {
        int shorter = Math.min(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (shorter / (sample * 2) >= lower) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Bounds only (outWidth/outHeight), or null when the uri cannot be read.
     */
    public static BitmapFactory.Options decodeBounds(Context context, Uri uri) {
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            return options.outWidth > 0 ? options : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * path is a file path or a file:/content: uri string.
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        if (path == null || !path.contains(":")) {
            return loadFromFile(path);
        }
        try (InputStream is = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return null;
        }
    }
}
