/*
 * Holds one media-store entry picked in the selector: its id, title, bucket, paths, date, size,
 * rotation, a validity flag and a selected flag. The object crosses Android component boundaries
 * as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Subclasses append their own fields
 * after this block and override the content URI and thumbnail methods. Setters store values as
 * given, with no checks.
 */
package com.syneno.video.collage.collagemaker.selector.media;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.syneno.video.collage.collagemaker.selector.SelectorSizes;

import java.io.IOException;

public class MediaItem implements Parcelable {
    /**
     * Android calls CREATOR to rebuild items from a Parcel. Its untyped newArray and
     * createFromParcel each delegate to a typed helper, so both produce MediaItem objects.
     */
    public static final Creator<MediaItem> CREATOR = new Creator() {
        public MediaItem readFromParcel(Parcel parcel) {
            return new MediaItem(parcel);
        }

        public MediaItem[] newItemArray(int size) {
            return new MediaItem[size];
        }

        @Override
        public Object[] newArray(int size) {
            return this.newItemArray(size);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return this.readFromParcel(parcel);
        }
    };
    /**
     * dataPath starts null and is filled only by setDataPath or by the Parcel. VideoItem stores
     * the thumbnail path it looks up here.
     */
    protected String dataPath = null;
    protected String filePath;
    protected long date;
    protected int height;
    protected String mediaId;
    protected String bucketName;
    protected boolean selected = false;
    protected String bucketId;
    protected String title;
    protected int width;
    protected int rotation;
    protected boolean valid;

    public MediaItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, title, valid, bucket
     * id, bucket name, file path, date, data path, height, width, selected, rotation. Reordering
     * either side shifts every later value. Each boolean arrives as one byte, and any non-zero
     * byte is read as true.
     */
    protected MediaItem(Parcel parcel) {
        this.mediaId = parcel.readString();
        this.title = parcel.readString();
        this.valid = parcel.readByte() != 0;
        this.bucketId = parcel.readString();
        this.bucketName = parcel.readString();
        this.filePath = parcel.readString();
        this.date = parcel.readLong();
        this.dataPath = parcel.readString();
        this.height = parcel.readInt();
        this.width = parcel.readInt();
        this.selected = parcel.readByte() != 0;
        this.rotation = parcel.readInt();
    }

    /**
     * Asks for a size-by-size thumbnail in ARGB_4444 through the three-argument form. VideoItem
     * overrides this two-argument form, so video thumbnails do not go through that path.
     */
    public Bitmap createThumbnail(final Context context, int size) throws IOException {
        return this.createThumbnail(context, size, Bitmap.Config.ARGB_4444);
    }

    /**
     * In this class no bitmap is built and the result is always null, so callers must handle a
     * null thumbnail.
     */
    public Bitmap createThumbnail(final Context context, int size, Bitmap.Config config) {
        SelectorSizes.getPreviewSize();
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null in this class. VideoItem instead looks the path up in the video thumbnail
     * table.
     */
    public String findThumbnailPath(ContentResolver contentResolver, String mediaId) {
        return null;
    }

    /**
     * Appends mediaId to the external images URI. For example, id "42" gives that URI followed by
     * "/42".
     */
    public Uri getContentUri() {
        SelectorSizes.getThumbnailSize();
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.mediaId);
    }

    public String getDataPath() {
        SelectorSizes.getPreviewSize();
        return this.dataPath;
    }

    public long getDate() {
        return this.date;
    }

    public String getFilePath() {
        SelectorSizes.getCellSize();
        return this.filePath;
    }

    public String getMediaId() {
        SelectorSizes.getFrameSize();
        return this.mediaId;
    }

    public String getBucketName() {
        SelectorSizes.getItemSize();
        return this.bucketName;
    }

    public String getBucketId() {
        return this.bucketId;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setDataPath(String dataPath) {
        SelectorSizes.getIconSize();
        this.dataPath = dataPath;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFilePath(String filePath) {
        SelectorSizes.getPanelSize();
        this.filePath = filePath;
    }

    public void setHeight(int height) {
        SelectorSizes.getPreviewSize();
        this.height = height;
    }

    public void setMediaId(String mediaId) {
        SelectorSizes.getItemSize();
        this.mediaId = mediaId;
    }

    public void setBucketName(String bucketName) {
        SelectorSizes.getFrameSize();
        this.bucketName = bucketName;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Alias for setMediaId, so both names set the same id.
     */
    public void setId(String id) {
        this.setMediaId(id);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return this.rotation;
    }

    /**
     * Must stay in step with the Parcel constructor. VideoItem calls this first and then writes
     * its own fields, so any base field added here also shifts its layout.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mediaId);
        parcel.writeString(this.title);
        parcel.writeByte((byte) (this.valid ? 1 : 0));
        parcel.writeString(this.bucketId);
        parcel.writeString(this.bucketName);
        parcel.writeString(this.filePath);
        parcel.writeLong(this.date);
        parcel.writeString(this.dataPath);
        parcel.writeInt(this.height);
        parcel.writeInt(this.width);
        parcel.writeByte((byte) (this.selected ? 1 : 0));
        parcel.writeInt(this.rotation);
    }
}
