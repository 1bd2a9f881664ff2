/*
 * Receives a finished thumbnail, its prefixed id and its media item.
 */
package com.syneno.video.collage.collagemaker.selector.pick.loader;

import android.graphics.Bitmap;

import com.syneno.video.collage.collagemaker.selector.media.MediaItem;

public interface LoadCallback {
    public void onBitmapLoaded(Bitmap bitmap, String id, MediaItem item);
}
