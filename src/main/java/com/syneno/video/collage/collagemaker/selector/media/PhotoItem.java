package com.syneno.video.collage.collagemaker.selector.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

/**
 * Image entry: a MediaItem with the MediaStore orientation and file size. Its thumbnail is decoded
 * from the file, sampled down to about size, turned upright and centre-cropped to size x size.
 */
public class PhotoItem extends MediaItem {
    private int orientation;
    private int size;

    public PhotoItem() {
    }

    @Override
    public Bitmap createThumbnail(final Context context, int size, Bitmap.Config config) {
        String path = this.getFilePath();
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        options.inSampleSize = ImageLoader.sampleSize(options, size);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        if (this.orientation != 0) {
            Matrix m = new Matrix();
            m.setRotate(this.orientation);
            Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (upright != bitmap) {
                bitmap.recycle();
            }
            bitmap = upright;
        }
        // The decoded bitmap is recycled after the crop.
        return ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
