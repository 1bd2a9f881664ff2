/*
 * Holds one sticker's thumbnail address and image path, and decodes the full image either from a
 * file on disk or from the app's assets, depending on the local flag.
 */
package com.syneno.video.collage.collagemaker.common.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

public class StickerPackItem {
    private String thumbUrl;
    private String dataPath;
    /**
     * True for items unpacked from a remote pack; decides whether dataPath is read as a file path
     * or an asset path.
     */
    private boolean local;

    /**
     * Item 3 of a remote pack loads 3.data from the pack's download folder on disk.
     */
    public Bitmap loadBitmap(Context context) {
        if (isLocal()) {
            return ImageLoader.loadFromFile(getDataPath());
        } else {
            return ImageLoader.loadFromAssets(context.getResources(), getDataPath());
        }
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public boolean isLocal() {
        return local;
    }
}
