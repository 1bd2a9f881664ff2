/*
 * Queries the device's media store for either videos or images and turns each row into a media
 * item added to a new MediaIndex. Videos are kept only if the file exists, lasts at least a second
 * and has one of a fixed set of extensions; every image row is kept. Rows are grouped by the
 * store's bucket id, or all into one fixed bucket when grouping is turned off. Any exception
 * during a query makes the whole scan return null instead of a partial index.
 */
package com.syneno.video.collage.collagemaker.selector.pick.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.syneno.video.collage.collagemaker.selector.SelectorSizes;
import com.syneno.video.collage.collagemaker.selector.media.PhotoItem;
import com.syneno.video.collage.collagemaker.selector.media.VideoItem;

import java.io.File;

public class MediaDbScanner {

	static String TAG = "MediaDbScan";

	/**
	 * 0 selects the video query; any other value selects the image query.
	 */
	private int mediaType = 0;
	/**
	 * When false, every item gets one fixed bucket id instead of the store's, so the index holds a
	 * single folder.
	 */
	private boolean groupByBucket = true;

	public MediaDbScanner(int mediaType) {
		this.mediaType = mediaType;
	}

	public MediaDbScanner(int mediaType, boolean groupByBucket) {
		this.mediaType = mediaType;
		this.groupByBucket = groupByBucket;
	}

	public MediaIndex scanMedia(Context context) {
        Cursor cursor;
		String Id;
        String bucketId;
		String album;
		String path;

		SelectorSizes.initVideoSizes();
		SelectorSizes.initImageSizes();
		MediaIndex mediaIndex = new MediaIndex(context);
		if (mediaType == 0) {
			cursor = null;
			try {
				ContentResolver contentResolver = context.getContentResolver();
				String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.BUCKET_ID,
						MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.SIZE,
						MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT };

				cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
						MediaStore.Video.VideoColumns.DATE_ADDED + " DESC");
				// An empty result skips the loop and returns an empty index; a null cursor from
				// query throws here and the catch returns null.
				if (cursor.moveToFirst()) {
					int primaryIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);

                    // Unlike the OrThrow lookups, these return -1 instead of throwing if the
                    // column is absent.
                    int bucketIdIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
                    int bucketNameIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);


					int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);

                    // The index is unused; the call only makes a missing SIZE column throw and end
                    // the scan with null.
                    cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
					int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
					int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED);

					int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH);
					int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT);


                    do {
						long duration = cursor.getLong(durationIndex);
						path = cursor.getString(pathIndex);
						File file = new File(path);

						// skip missing files and clips shorter than one second
						if (!file.exists() || duration < 1000) {
							// In a do-while, continue jumps to the moveToNext condition, so
							// skipped rows still advance the cursor.
							continue;
						}
						// The extension is whatever follows the last dot: "/m/clip.Mp4" gives
						// "Mp4" and passes, while "/m/clip" has no dot and "/m.x/clip" gives
						// "x/clip", both rejected.
						int extPos = path.lastIndexOf(".");
						boolean valid = false;
						if (extPos >= 0) {
							String extension = path.substring(extPos + 1);
							if (extension.equalsIgnoreCase("MP4") || extension.equalsIgnoreCase("M4V")
									|| extension.equalsIgnoreCase("3GP") || extension.equalsIgnoreCase("3GPP")
									|| extension.equalsIgnoreCase("3G2") || extension.equalsIgnoreCase("3GPP2")
									|| extension.equalsIgnoreCase("WMV")) {
								valid = true;
							}
						}

						if (valid) {
							VideoItem media = new VideoItem();
							Id = cursor.getString(primaryIndex);
							bucketId = cursor.getString(bucketIdIndex);
							if (!groupByBucket) {
								bucketId = "all_video";
							}
							album = cursor.getString(bucketNameIndex);
							media.setId(Id);
							media.setBucketId(bucketId);
							media.setBucketName(album);
							media.setFilePath(path);
							media.setDuration(duration);

                            // The store's DATE_MODIFIED is in seconds and MediaIndex builds Date
                            // objects from milliseconds, so 1500000000 becomes 1500000000000.
                            media.setDate(cursor.getLong(dateIndex)*1000);
							media.setWidth(cursor.getInt(widthIndex));
							media.setHeight(cursor.getInt(heightIndex));
							SelectorSizes.recordVideoSize();
							mediaIndex.add(media);

						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// Returning null discards items already added; the finally block still closes the
				// cursor.
				e.printStackTrace();
				Log.e(TAG, "Read images db failed" + e.getMessage());
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			// The image branch sorts by modification date, has no existence, duration or extension
			// filter and keeps every row.
			cursor = null;
			try {
				ContentResolver contentResolver = context.getContentResolver();
				String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE,
						MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.Media.DATE_MODIFIED};

				cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
						MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
				if (cursor.moveToFirst()) {
					// Called once per non-empty image query, whereas the video branch calls its
					// counterpart once per kept item.
					SelectorSizes.recordImageSize();
					int primaryIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
					int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
					int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
					int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
					int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);

                    int orientationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
					int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
					do {
						PhotoItem photo = new PhotoItem();
						Id = cursor.getString(primaryIndex);
						bucketId = cursor.getString(bucketIdIndex);
						if (!groupByBucket) {
							bucketId = "all_photo";
						}
						album = cursor.getString(bucketNameIndex);

						photo.setId(Id);
						photo.setBucketId(bucketId);
						photo.setBucketName(album);
						photo.setFilePath(cursor.getString(pathIndex));
						// Same seconds-to-milliseconds conversion as for videos.
						photo.setDate(cursor.getLong(dateIndex)*1000);
						photo.setOrientation(cursor.getInt(orientationIndex));
						photo.setSize(cursor.getInt(sizeIndex));
						mediaIndex.add(photo);

					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Read images db failed" + e.getMessage());
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Reached only when no exception occurred; the index may be empty.
		return mediaIndex;
	}

}
