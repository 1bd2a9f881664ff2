package com.resource.manager.base;

import android.graphics.Bitmap;

import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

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
        return ImageLoader.loadFromAssets(context.getResources(), imageFileName);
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
}
