/*
 * Decodes images into bitmaps by two routes. The static loadBitmap reads a MediaStore row's file
 * path and orientation, decodes the file and rotates it upright. loadAll runs it over the
 * instance's uri list with one size bound chosen from the list length, and decodeUri adds a stream
 * fallback and a final scaleBitmap cap. The singleton instead decodes asset or file paths on one
 * background thread, caches them in a byte-bounded LRU cache and answers through a callback on the
 * main thread.
 */
package com.syneno.video.collage.collagemaker.common.image2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.syneno.video.collage.collagemaker.app.config.AppSetup;
import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
    private List<Uri> uris;
    private Context context;
    private int sampleSize;

    public BitmapLoader(Context context, List<Uri> uris) {
        this.uris = uris;
        this.context = context;
        // uris must be non-null, and the size bound is fixed here from the list length at
        // construction.
        this.sampleSize = sampleSizeFor(uris.size());
    }

    /**
     * Maps the image count to a size bound that shrinks as more images share the collage, with
     * smaller values when AppSetup.lowMemoryMode is set; for example 4 images give 600, or 400 in
     * low-memory mode. A count of 0, a negative count or one above 15 falls to 612 in either mode.
     */
    public static int sampleSizeFor(int numImages) {

        int size;
        boolean highQuality = !AppSetup.lowMemoryMode;
        switch (numImages) {
            case 1: {
                size = highQuality ? 960 : 800;
            }
            break;
            case 2: {
                size = highQuality ? 800 : 600;
            }
            break;
            case 3: {
                size = highQuality ? 700 : 500;
            }
            break;
            case 4: {
                size = highQuality ? 600 : 400;
            }
            break;
            case 5: {
                size = highQuality ? 520 : 340;
            }
            break;
            case 6: {
                size = highQuality ? 460 : 300;
            }
            break;
            case 7: {
                size = highQuality ? 450 : 300;
            }
            break;
            case 8: {
                size = highQuality ? 430 : 280;
            }
            break;
            case 9: {
                size = highQuality ? 400 : 260;
            }
            break;
            case 10: {
                size = highQuality ? 390 : 250;
            }
            break;
            case 11: {
                size = highQuality ? 380 : 240;
            }
            break;
            case 12: {
                size = highQuality ? 370 : 230;
            }
            break;
            case 13: {
                size = highQuality ? 360 : 220;
            }
            break;
            case 14: {
                size = highQuality ? 350 : 210;
            }
            break;
            case 15: {
                size = highQuality ? 340 : 200;
            }
            break;
            default: {
                size = 612;
            }
            break;
        }
        return size;

    }

    /**
     * Returns null when the query yields no cursor, no row, a null _data or a file that cannot be
     * decoded. The cursor is closed on both row branches.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int lower) {
        Cursor cursorFinder = context.getContentResolver().query(uri, null, null, null, null);
        if (cursorFinder == null) {
            return null;
        }
        Bitmap result = null;
        String orientationStr;
        if (cursorFinder.moveToFirst()) {
            String dataPath = cursorFinder.getString(cursorFinder.getColumnIndex("_data"));
            orientationStr = cursorFinder.getString(cursorFinder.getColumnIndex("orientation"));
            cursorFinder.close();
            if (dataPath != null) {
                result = ImageLoader.decodeFile(dataPath, lower);
                int orientation = 0;
                // A missing or empty orientation means 0, so no rotation; a non-numeric one throws
                // NumberFormatException out of this method, which loadAll catches.
                if (orientationStr != null && !"".equals(orientationStr)) {
                    orientation = Integer.parseInt(orientationStr);
                }
                if (orientation != 0 && result != null) {
                    Matrix m = new Matrix();
                    int width = result.getWidth();
                    int height = result.getHeight();
                    m.setRotate(orientation);
                    // Rotating by the stored degrees turns the image upright; at 90 or 270 the
                    // sides swap, so 800x600 becomes 600x800.
                    Bitmap clone = Bitmap.createBitmap(result, 0, 0, width, height, m, true);
                    // createBitmap may hand back the source itself, so the source is recycled only
                    // when a distinct bitmap came back; otherwise the returned result would be
                    // freed.
                    if (result != clone && result != null && !result.isRecycled()) {
                        result.recycle();
                    }
                    result = clone;
                }
            }
        } else {
            cursorFinder.close();
        }
        return result;
    }


    /**
     * Decodes the uri so that its longer side is at most maxSide: a MediaStore row through
     * loadBitmap, so turned upright, any other uri as it is stored. Null when it cannot be read.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxSide) {
        Bitmap bitmap = loadBitmap(context, uri, maxSide);
        if (bitmap == null) {
            // Fallback for uris with no usable row: the bounds-only options are reused for the
            // real decode, so inJustDecodeBounds must be cleared or no pixels would come back.
            BitmapFactory.Options options = ImageLoader.decodeBounds(context, uri);
            if (options == null) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = ImageLoader.sampleSize(options, maxSide);
            try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                return null;
            }
        }
        // The sampled decode only approximates maxSide, so scaleBitmap trims the rest; a null from
        // decodeStream passes through as null.
        return scaleBitmap(bitmap, maxSide);
    }

    /**
     * A copy whose longer side is maxSide, or the bitmap itself when it is not larger.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        // Example: 1200x800 with maxSide 600 gives scale 0.5 and 600x400. max(1, ...) keeps a very
        // thin side from rounding to 0, so 2000x1 at 500 keeps height 1. The source is not
        // recycled, so the caller owns both bitmaps.
        float scale = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public interface LoadCallback {
        void onError(Exception e);

        void onLoaded(Bitmap bitmap);
    }

    private static BitmapLoader instance;
    /**
     * The limit is one eighth of the maximum heap in bytes and sizeOf counts each bitmap's bytes,
     * so both sides of the budget are bytes; a 256 MB heap allows 32 MB of bitmaps before the
     * least recently used are evicted.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BitmapLoader() {
    }

    public static synchronized BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    /**
     * Returns the cached bitmap for path (an asset, with or without file:///android_asset/, or a
     * file) at sample size scale, or null and decodes it in the background; the callback then
     * runs on the main thread.
     */
    public Bitmap loadBitmap(Context context, String path, LoadCallback callback, int scale) {
        // The scale is part of the key, so one path at sample sizes 1 and 2 takes two entries,
        // such as "a.png@1" and "a.png@2".
        final String key = path + "@" + scale;
        Bitmap cached = cache.get(key);
        // A recycled bitmap still in the cache counts as a miss and is decoded again; the new put
        // replaces it.
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        final Context appContext = context.getApplicationContext();
        // Every miss queues a decode, so a repeated request before the first finishes decodes the
        // path again and the later put replaces the earlier one.
        executor.execute(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            Bitmap bitmap = ImageLoader.loadBitmap(appContext.getResources(), path, options);
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
            // The callback is posted even when decoding failed, and with a null callback a decoded
            // bitmap is still cached for the next call.
            handler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (bitmap != null) {
                    callback.onLoaded(bitmap);
                } else {
                    callback.onError(new IOException("Cannot decode " + path));
                }
            });
        });
        return null;
    }

    /**
     * Decodes on the calling thread in list order. Uris that give null or a recycled bitmap are
     * skipped, so the list can be shorter than uris and indexes need not match. Any exception
     * discards the partial list and returns null.
     */
    public List<Bitmap> loadAll() {
        try {
            List<Bitmap> list = new ArrayList<>();
            for (Uri uri : uris) {
                Bitmap bitmap = BitmapLoader.loadBitmap(context, uri, this.sampleSize);
                if (bitmap != null && !bitmap.isRecycled()) {
                    list.add(bitmap);
                }
            }
            return list;
        } catch (Exception e) {
        }
        return null;
    }
}
