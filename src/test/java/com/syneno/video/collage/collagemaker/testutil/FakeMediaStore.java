/*
 * Registers a ContentProvider under MediaStore's authority and keeps every row of both media
 * tables in one in-memory list, so app code can query, open and read media files in tests.
 * addImage writes a solid-colour PNG. addVideo writes a stub file and registers its metadata and a
 * frame with Robolectric's shadow MediaMetadataRetriever. Both build a row through row() and store
 * it through add(), which tags the row with its table and a fresh id. query, getType, openFile,
 * update and delete locate rows by table and id through tableOf() and find().
 */
package com.syneno.video.collage.collagemaker.testutil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Test stand-in for the platform's MediaStore provider (authority "media"), which Robolectric lacks.
 * It serves rows for files the test makes, under content://media/external/{images,video}/media[/id]
 * with the MediaStore column names (_id, _data, bucket_id, bucket_display_name, date_added,
 * date_modified, datetaken, orientation, _size, width, height, duration, mime_type, title);
 * honours the projection and a "column [ASC|DESC]" sort order; opens the files (openInputStream);
 * takes inserts (an inserted row's _data is whatever the caller put). Thumbnail tables are empty.
 *
 * <pre>
 * FakeMediaStore media = FakeMediaStore.install();                  // in the test or @Before
 * Uri photo = media.addImage("DCIM/Camera", "a.png", timeMs);         // real 64x48 PNG on disk
 * Uri clip = media.addVideo("Movies", "b.mp4", timeMs, 5000);         // stub file + retriever metadata
 * File f = media.fileOf(photo);
 * </pre>
 * Folders are under Environment.getExternalStorageDirectory(); dates are epoch milliseconds.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Rows of both tables together. Each carries an extra "table" entry holding its table Uri as
     * text, which query and find match on.
     */
    private final List<ContentValues> rows = new ArrayList<>();
    /**
     * One counter for both tables, so within one provider an id is never given to two rows.
     */
    private long nextId = 1;

    public static FakeMediaStore install() {
        // Each call creates and registers a new instance with empty rows.
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    public Uri addImage(String folder, String name, long dateMs) {
        // Images default to 64 x 48.
        return addImage(folder, name, dateMs, 64, 48);
    }

    /** A PNG of width x height in one colour, taken from the name so that files tell apart. */
    public Uri addImage(String folder, String name, long dateMs, int width, int height) {
        File file = newFile(folder, name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The low 24 bits of the name's hash serve as the RGB value, so different names
                // usually give different colours.
                image.setRGB(x, y, name.hashCode() & 0xffffff);
            }
        }
        try {
            // Overwrites a file of the same name. An IOException becomes a RuntimeException, so
            // the helpers throw no checked exceptions.
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ContentValues v = row(file, dateMs, width, height);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        v.put(MediaStore.Images.Media.ORIENTATION, 0);
        return add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * A video row over a small stub file; MediaMetadataRetriever (Robolectric's shadow) reports its
     * duration, size and rotation and gives a frame at time -1.
     */
    public Uri addVideo(String folder, String name, long dateMs, long durationMs) {
        File file = newFile(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        String path = file.getAbsolutePath();
        // Metadata and the frame at -1 are keyed by the absolute path string, so a reader must use
        // that same path to see them.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // The row repeats the retriever's 320 x 240.
        ContentValues v = row(file, dateMs, 320, 240);
        v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        v.put(MediaStore.Video.Media.DURATION, durationMs);
        return add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    public File fileOf(Uri uri) {
        ContentValues v = find(uri);
        // null for a Uri with no row.
        return v == null ? null : new File(v.getAsString(MediaStore.MediaColumns.DATA));
    }

    private static File newFile(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The result of mkdirs is ignored, so an existing folder is fine.
        dir.mkdirs();
        return new File(dir, name);
    }

    private static ContentValues row(File file, long dateMs, int width, int height) {
        String dir = file.getParentFile().getAbsolutePath();
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        v.put(MediaStore.MediaColumns.TITLE, file.getName());
        v.put(MediaStore.MediaColumns.SIZE, file.length());
        v.put(MediaStore.MediaColumns.WIDTH, width);
        v.put(MediaStore.MediaColumns.HEIGHT, height);
        // The same parent path in any letter case gives the same bucket id. The display name is
        // the folder's last segment, such as Camera for DCIM/Camera.
        v.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(dir.toLowerCase().hashCode()));
        v.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        // date_added and date_modified are in seconds and datetaken in milliseconds: dateMs 90500
        // stores 90, 90 and 90500.
        v.put(MediaStore.MediaColumns.DATE_ADDED, dateMs / 1000);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, dateMs / 1000);
        v.put(MediaStore.MediaColumns.DATE_TAKEN, dateMs);
        return v;
    }

    private Uri add(Uri table, ContentValues v) {
        long id = nextId++;
        // Writes the id and table into the given values, which are a copy when they come through
        // insert. The returned Uri is table/id, for example .../images/media/1 for the first row.
        v.put(MediaStore.MediaColumns._ID, id);
        v.put("table", table.toString());
        rows.add(v);
        return ContentUris.withAppendedId(table, id);
    }

    /** The table a uri names: the uri itself, or its parent when it ends in a row id. */
    private static String tableOf(Uri uri) {
        String last = uri.getLastPathSegment();
        // Any all-digit last segment counts as a row id: .../images/media/7 gives
        // .../images/media, while .../images/media stays as it is.
        if (last != null && last.matches("\\d+")) {
            String s = uri.toString();
            return s.substring(0, s.lastIndexOf('/'));
        }
        return uri.toString();
    }

    private ContentValues find(Uri uri) {
        for (ContentValues v : rows) {
            if (tableOf(uri).equals(v.getAsString("table"))
                    && String.valueOf(v.getAsLong(MediaStore.MediaColumns._ID)).equals(uri.getLastPathSegment())) {
                return v;
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> hits = new ArrayList<>();
        // A table Uri returns all of that table's rows in insertion order; a row Uri returns that
        // row, or nothing.
        if (uri.toString().equals(tableOf(uri))) {
            for (ContentValues v : rows) {
                if (uri.toString().equals(v.getAsString("table"))) {
                    hits.add(v);
                }
            }
        } else if (find(uri) != null) {
            hits.add(find(uri));
        }
        // Only the first token names the sort column, and only a second token of DESC reverses the
        // order. Values are read as longs, with missing or non-numeric ones taken as 0. Equal keys
        // keep insertion order because Collections.sort is stable.
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            final String[] order = sortOrder.trim().split("\\s+");
            final boolean desc = order.length > 1 && order[1].equalsIgnoreCase("DESC");
            Collections.sort(hits, (a, b) -> {
                Long x = a.getAsLong(order[0]), y = b.getAsLong(order[0]);
                int c = Long.compare(x == null ? 0 : x, y == null ? 0 : y);
                return desc ? -c : c;
            });
        }
        // Without a projection every listed column is returned. A column the row lacks, such as
        // duration on an image, reads as null.
        String[] columns = projection != null ? projection : new String[]{"_id", "_data", "_display_name",
                "title", "_size", "width", "height", "bucket_id", "bucket_display_name", "date_added",
                "date_modified", "datetaken", "mime_type", "orientation", "duration"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues v : hits) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = v.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // parseMode turns mode strings such as "r" or "rw" into flags and throws on ones it does
        // not know.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        ContentValues v = find(uri);
        return v == null ? null : v.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The table comes from the Uri's table part and the id from the counter, so any _id in
        // values is replaced.
        return add(Uri.parse(tableOf(uri)), new ContentValues(values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues v = find(uri);
        // 1 when a row was removed, 0 when the Uri matched none.
        return v != null && rows.remove(v) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues v = find(uri);
        if (v == null) {
            return 0;
        }
        // Merges the values into the stored row in place, so later queries and fileOf see them.
        v.putAll(values);
        return 1;
    }
}
