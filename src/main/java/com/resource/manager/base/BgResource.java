package com.resource.manager.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * A resource with an image (an asset path, or a path or url when ONLINE) beside its icon.
 * Every bitmap returned is newly decoded, so callers may recycle it.
 */
public class BgResource extends BgItem {
    private String imageFileName;
    private Source imageType;

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getAssetPath() {
        return imageFileName;
    }

    public void setImageType(Source imageType) {
        this.imageType = imageType;
    }

    public Source getResourceType() {
        return imageType;
    }

    public Bitmap getBitmap() {
        return decode(context, imageFileName);
    }

    /**
     * The icon, or the image itself when the item has no icon.
     */
    @Override
    public Bitmap getIconBitmap() {
        if (getIcon() == null || getIcon().length() == 0) {
            return getBitmap();
        }
        return super.getIconBitmap();
    }

    static Bitmap decode(Context context, String assetPath) {
        if (context == null || assetPath == null || assetPath.length() == 0) {
            return null;
        }
        try (InputStream is = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return null;
        }
    }
}
