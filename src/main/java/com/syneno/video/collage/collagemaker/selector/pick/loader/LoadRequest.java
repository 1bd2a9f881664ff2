/*
 * Bundles the context, media item and callback of one thumbnail load for BitmapLoader. Two
 * requests are equal when their items' media ids match, ignoring case, so the loader's pending and
 * running lists treat a repeat request for the same item as the same entry. The context also
 * serves to resolve a thumbnail path when the item has no file path.
 */
package com.syneno.video.collage.collagemaker.selector.pick.loader;

import android.content.ContentResolver;
import android.content.Context;

import com.syneno.video.collage.collagemaker.selector.media.MediaItem;

public class LoadRequest {
    private MediaItem item;

    private LoadCallback callback = null;
    private Context context;

    public LoadRequest(Context context, MediaItem item, LoadCallback callback) {
        this.callback = callback;
        this.item = item;
        this.context = context;
    }

    /**
     * The base of the "V" and "I" prefixed ids handed to callbacks.
     */
    public String getItemId() {
        return item.getMediaId();
    }

    /**
     * Used as the cache key when the item has no file path. It queries the content resolver each
     * time it is called.
     */
    public String resolvePath() {
        ContentResolver resolver = context.getContentResolver();
        return item.findThumbnailPath(resolver, item.getMediaId());
    }

    public MediaItem getItem() {
        return item;
    }

    public Context getContext() {
        return this.context;
    }

    public LoadCallback getCallback() {
        return this.callback;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LoadRequest other = (LoadRequest) obj;
        // Only the media id is compared, not the context or callback, so an equal request may
        // carry a different callback.
        if (item.getMediaId().equalsIgnoreCase(other.getItem().getMediaId()))
            return true;
        return false;
    }

    @Override
    public String toString() {
        return "SW_ResRequest mMediaItem.ImgId=" + item.getMediaId();
    }


}
