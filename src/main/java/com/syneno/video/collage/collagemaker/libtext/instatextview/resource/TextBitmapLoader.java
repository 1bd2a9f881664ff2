/*
 * Loads a background resource's image as a bitmap, either by decoding a bundled asset or, for
 * online resources, through the shared BitmapLoader. The other methods call decodeAsset at fixed
 * sample sizes. loadIntoView tags an ImageView so that a late asynchronous result lands only in a
 * view still showing this resource. loadScaled fits the image to a requested width.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.syneno.video.collage.collagemaker.common.image2.BitmapLoader;
import com.resource.manager.base.BgResource;

import java.io.InputStream;

public class TextBitmapLoader extends BgResource {
    /**
     * Decodes at 1/scale of each dimension in RGB_565, which drops alpha; scale 2 turns 800x600
     * into 400x300. Returns null for a null path or when opening or decoding fails.
     */
    public static Bitmap decodeAsset(Context context, String assetPath, int scale) {
        if (assetPath == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            InputStream is = context.getResources().getAssets().open(assetPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = scale;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    @Override
    public Bitmap getIconBitmap() {
        // Icons decode at half size per dimension.
        return decodeAsset(this.context, getAssetPath(), 2);
    }

    public Bitmap loadScaled(int reqWidth, int reqHeight) {
        Bitmap bitmap;
        Matrix matrix;
        float scale;
        Bitmap newBitmap;
        // Online images come through loadIntoView without a view, which asks the BitmapLoader at
        // scale 4; asset images decode at full size.
        if (getResourceType() == Source.ONLINE) {
            bitmap = loadIntoView(null);
        } else {
            bitmap = decodeAsset(this.context, getAssetPath(), 1);
        }
        // There is nothing to scale when loading gave no bitmap or one already recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Scale so that the longer side matches reqWidth
        if (bitmap.getWidth() > bitmap.getHeight()) {
            matrix = new Matrix();
            // Landscape example: 400x200 with reqWidth 100 gives scale 0.25 and a 100x50 result.
            scale = ((float) reqWidth) / ((float) bitmap.getWidth());
            matrix.postScale(scale, scale);
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            matrix = new Matrix();
            // Portrait and square images scale by height: 200x400 with reqWidth 100 gives 50x100.
            scale = ((float) reqWidth) / ((float) bitmap.getHeight());
            matrix.postScale(scale, scale);
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // createBitmap can return the source itself when the matrix is identity (scale 1), so the
        // source is recycled only when it is a separate object.
        if (!(bitmap == null || bitmap == newBitmap || bitmap.isRecycled())) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    public Bitmap loadIntoView(ImageView view) {
        if (view != null) {
            // The tag lets the async callback tell whether the view has since been bound to
            // another resource.
            view.setTag(getAssetPath());
        }
        if (getResourceType() == Source.ONLINE) {
            return loadAsync(view, 4);
        }
        return decodeAsset(this.context, getAssetPath(), 2);
    }

    /**
     * Returns whatever BitmapLoader hands back right away, and may later set the view's image from
     * the callback; returns null when no context is set.
     */
    public Bitmap loadAsync(final ImageView view, int scale) {
        if (this.context == null) {
            return null;
        }
        BitmapLoader bitmapLoader = BitmapLoader.getInstance();
        final String key = getAssetPath();
        return bitmapLoader.loadBitmap(this.context, getAssetPath(), new BitmapLoader.LoadCallback() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                // Skips the update when the view's tag is now a different asset path, which would
                // otherwise show the wrong image.
                if (view != null && view.getTag().equals(key)) {
                    view.setImageBitmap(bitmap);
                }
            }
        }, scale);
    }
}
