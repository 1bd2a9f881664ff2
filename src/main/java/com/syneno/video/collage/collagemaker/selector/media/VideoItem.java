/*
 * Extends the media entry with video data: duration, a frame range with a from-frame flag,
 * orientation, a flipped flag and thumbnail dimensions. createThumbnail prefers a frame taken from
 * the video file. It looks up the MediaStore thumbnail path when no file path is set, and
 * otherwise falls back to loading the entry through BitmapLoader. Parceling writes the base fields
 * first and the video fields after them, and the Parcel constructor reads them in that same order.
 * copy duplicates every field of both classes by direct assignment.
 */
package com.syneno.video.collage.collagemaker.selector.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.syneno.video.collage.collagemaker.common.image2.BitmapLoader;

import java.io.IOException;

public class VideoItem extends MediaItem implements Parcelable {
    /**
     * Rebuilds a VideoItem rather than a MediaItem. A parcel written by a VideoItem must be read
     * with this CREATOR for the extra fields to come back.
     */
    public static final Creator<VideoItem> CREATOR = new Creator() {
        public VideoItem readFromParcel(Parcel parcel) {
            return new VideoItem(parcel);
        }

        public VideoItem[] newItemArray(int size) {
            return new VideoItem[size];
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
    private boolean flipped = false;
    private boolean fromFrame = false;
    /**
     * frameEnd starts at -1 and frameStart at 0. Only setFrameInfo changes them, always together
     * with fromFrame.
     */
    private long frameEnd = -1L;
    private long frameStart = 0L;
    /**
     * orientation and flipped have no accessors here. They are carried only by the parcel and by
     * copy.
     */
    private int orientation = 0;
    private long duration = 0L;
    private int thumbHeight = 0;
    private int thumbWidth = 0;

    public VideoItem() {
    }

    /**
     * super(parcel) must run first, because writeToParcel writes the base block before the video
     * fields. The video fields then follow in the order they are written.
     */
    protected VideoItem(Parcel parcel) {
        super(parcel);
        this.duration = parcel.readLong();
        this.fromFrame = parcel.readByte() != 0;
        this.frameStart = parcel.readLong();
        this.frameEnd = parcel.readLong();
        this.orientation = parcel.readInt();
        this.flipped = parcel.readByte() != 0;
        this.thumbWidth = parcel.readInt();
        this.thumbHeight = parcel.readInt();
    }

    /**
     * Queries the video thumbnail table for rows whose video_id equals the given id and returns
     * the _data column of the first row. It returns null when the query gives no cursor or no
     * rows. The cursor is closed before returning.
     */
    private String queryThumbnailPath(ContentResolver contentResolver, String videoId) {
        String result = null;
        String[] projection = {"_data", "kind", "_id"};
        Cursor cursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id=?", new String[]{String.valueOf(videoId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.getCount();
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        }

        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    @Override
    public Bitmap createThumbnail(final Context context, final int size) throws IOException {
        Bitmap thumbnail;
        String path;
        path = this.getFilePath();
        // With no file path, the MediaStore thumbnail file is used instead. Its path is stored as
        // dataPath, so filePath stays unset and later calls repeat the lookup.
        if (path == null) {
            path = this.queryThumbnailPath(context.getContentResolver(), this.mediaId);
            this.setDataPath(path);
        }

        Bitmap bitmap = null;
        if (path != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            try {
                retriever.setDataSource(path);
                // A negative time lets the retriever pick a representative frame. A
                // RuntimeException from setDataSource or getFrameAtTime leaves thumbnail null.
                thumbnail = retriever.getFrameAtTime(-1L);
            } catch (RuntimeException e) {
                thumbnail = bitmap;
            } finally {
                try {
                    // The retriever is released in every case. A failure while releasing is
                    // ignored, so it cannot replace the frame result.
                    retriever.release();
                } catch (RuntimeException ignored) {
                    ;
                }

            }

            // When a path exists but no frame came back, null is returned here and the loader is
            // not tried.
            if (thumbnail == null) {
                return bitmap;
            }

            // The full-size frame is recycled after the centre crop.
            bitmap = ThumbnailUtils.extractThumbnail(thumbnail, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        // Fall back to the image loader when no video frame could be extracted
        thumbnail = bitmap;
        // The loader runs when there was no path at all, or when the cropped bitmap is already
        // recycled. For example, with a null path and size 200, BitmapLoader loads the video's
        // content URI with the argument 180, and a 200x200 centre crop of that image is returned.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapLoader.loadBitmap(context, this.getContentUri(), 180);
            thumbnail = ThumbnailUtils.extractThumbnail(bitmap, size, size);
            // extractThumbnail can hand back the very bitmap it was given. Recycling only when the
            // two differ keeps the returned bitmap usable.
            if (bitmap != thumbnail) {
                bitmap.recycle();
            }
        }

        return thumbnail;
    }

    /**
     * A video's row lives in MediaStore's video table, under the same id.
     */
    @Override
    public Uri getContentUri() {
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.mediaId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String findThumbnailPath(ContentResolver contentResolver, String mediaId) {
        String result = null;
        String[] projection = {"_data", "kind", "_id"};
        Cursor cursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id=?", new String[]{String.valueOf(mediaId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.getCount();
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        }

        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public long getFrameEnd() {
        return this.frameEnd;
    }

    public long getFrameStart() {
        return this.frameStart;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getThumbHeight() {
        return this.thumbHeight;
    }

    public int getThumbWidth() {
        return this.thumbWidth;
    }

    public boolean isFromFrame() {
        return this.fromFrame;
    }

    /**
     * Sets the three frame values together. Nothing checks that frameStart is at most frameEnd.
     */
    public void setFrameInfo(boolean fromFrame, long frameStart, long frameEnd) {
        this.fromFrame = fromFrame;
        this.frameStart = frameStart;
        this.frameEnd = frameEnd;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    /**
     * Copies each field of both classes by direct assignment, so the copy shares the same
     * immutable strings. A field added to either class must also be added here, or copies will
     * lose it.
     */
    public VideoItem copy() {
        VideoItem copy = new VideoItem();
        copy.mediaId = this.mediaId;
        copy.title = this.title;
        copy.valid = this.valid;
        copy.bucketId = this.bucketId;
        copy.bucketName = this.bucketName;
        copy.filePath = this.filePath;
        copy.date = this.date;
        copy.dataPath = this.dataPath;
        copy.duration = this.duration;
        copy.thumbWidth = this.thumbWidth;
        copy.thumbHeight = this.thumbHeight;
        copy.fromFrame = this.fromFrame;
        copy.frameStart = this.frameStart;
        copy.frameEnd = this.frameEnd;
        copy.width = this.width;
        copy.height = this.height;
        copy.rotation = this.rotation;
        copy.selected = this.selected;
        copy.orientation = this.orientation;
        copy.flipped = this.flipped;
        return copy;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Base fields come first, so the Parcel constructor can pass the same parcel to super
        // before reading the video fields.
        super.writeToParcel(parcel, flags);
        parcel.writeLong(this.duration);
        parcel.writeByte((byte) (this.fromFrame ? 1 : 0));
        parcel.writeLong(this.frameStart);
        parcel.writeLong(this.frameEnd);
        parcel.writeInt(this.orientation);
        parcel.writeByte((byte) (this.flipped ? 1 : 0));
        parcel.writeInt(this.thumbWidth);
        parcel.writeInt(this.thumbHeight);
    }
}
