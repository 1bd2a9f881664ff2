/*
 * Holds the bitmap and the matrix that maps its pixels into this view; subclasses read and replace
 * that matrix. setImageUri decodes the image on a worker thread and posts the bitmap to the main
 * thread. setViewBitmap then forces a layout, and onLayout calls onImageLaidOut once the size is
 * known, so subclasses place the image before the listener hears of the load. openInput and
 * openOutput are shared with the crop writer.
 */
package com.syneno.video.collage.collagemaker.libucrop.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Draws a bitmap loaded from a Uri through one matrix. The load runs on a worker thread: the image
 * is sampled down to the max bitmap size and turned upright, then shown on the main thread. Scale,
 * translation and rotation go through the post* methods, which report to the listener.
 */
public class TransformImageView extends View {

    /**
     * Every call made from the code shown here comes on the main thread.
     */
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    /**
     * Maps bitmap pixels to view coordinates. The scale and angle getters read it and assume a
     * uniform scale with no skew.
     */
    protected final Matrix currentImageMatrix = new Matrix();
    protected TransformImageListener transformImageListener;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap viewBitmap;
    /**
     * Cleared for each new bitmap, so the next layout runs onImageLaidOut even when the size is
     * unchanged.
     */
    private boolean bitmapLaidOut;
    private int maxBitmapSize;
    private Uri imageOutputUri;

    public TransformImageView(Context context) {
        super(context);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.transformImageListener = listener;
    }

    /**
     * 0 takes the display's diagonal, so the image still fills the screen when turned.
     */
    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    public int getMaxBitmapSize() {
        if (maxBitmapSize <= 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Example: a 1080x1920 display gives about 2202. The result is cached in the field
            // until setMaxBitmapSize changes it.
            maxBitmapSize = (int) Math.hypot(dm.widthPixels, dm.heightPixels);
        }
        return maxBitmapSize;
    }

    /**
     * Loads inputUri (file or content) off the UI thread; the crop is later written to outputUri.
     */
    public void setImageUri(Uri inputUri, Uri outputUri) {
        // The output Uri is stored at once, before the load finishes; context and size are read
        // here on the main thread for the worker to use.
        imageOutputUri = outputUri;
        final Context context = getContext().getApplicationContext();
        final int maxSize = getMaxBitmapSize();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Bitmap bitmap = decodeSampled(context, inputUri, maxSize);
                // The matrix is not reset here; the image is placed in onImageLaidOut after the
                // layout that follows.
                handler.post(() -> setViewBitmap(bitmap));
            } catch (Exception e) {
                handler.post(() -> {
                    if (transformImageListener != null) {
                        transformImageListener.onLoadFailure(e);
                    }
                });
            }
        }).start();
    }

    public Uri getImageOutputUri() {
        return imageOutputUri;
    }

    public Bitmap getViewBitmap() {
        return viewBitmap;
    }

    protected void setViewBitmap(Bitmap bitmap) {
        viewBitmap = bitmap;
        bitmapLaidOut = false;
        requestLayout();
        invalidate();
    }

    public float getCurrentScale() {
        return getMatrixScale(currentImageMatrix);
    }

    public float getCurrentAngle() {
        float[] values = new float[9];
        currentImageMatrix.getValues(values);
        // For scale s and angle a, MSCALE_X is s·cos a and MSKEW_X is −s·sin a, so atan2 yields
        // −a, and the sign flip gives a, between −180 and 180 degrees.
        return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    static float getMatrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Length of the first column. Example: at scale 2 turned 90 degrees, MSCALE_X is 0 and
        // MSKEW_Y is 2, which gives 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public void setImageMatrix(Matrix matrix) {
        // Makes no listener call; callers that need one report it themselves.
        currentImageMatrix.set(matrix);
        invalidate();
    }

    public void postScale(float deltaScale, float px, float py) {
        // A factor of 0 would collapse the matrix and make it impossible to invert, so it is
        // ignored.
        if (deltaScale != 0) {
            currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            invalidate();
            if (transformImageListener != null) {
                transformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            // Panning is not reported to the listener.
            currentImageMatrix.postTranslate(deltaX, deltaY);
            invalidate();
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            currentImageMatrix.postRotate(deltaAngle, px, py);
            invalidate();
            if (transformImageListener != null) {
                // Reports the absolute angle read from the matrix, not the delta.
                transformImageListener.onRotate(getCurrentAngle());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs for a new bitmap or a size change; the flag prevents repeats on plain relayouts.
        if (viewBitmap != null && (changed || !bitmapLaidOut)) {
            bitmapLaidOut = true;
            onImageLaidOut();
        }
    }

    /**
     * Runs once the bitmap and the view size are both known; subclasses place the image first.
     */
    protected void onImageLaidOut() {
        if (transformImageListener != null) {
            // The order is load complete first, then the scale and angle after placement.
            transformImageListener.onLoadComplete();
            transformImageListener.onScale(getCurrentScale());
            transformImageListener.onRotate(getCurrentAngle());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewBitmap != null) {
            canvas.drawBitmap(viewBitmap, currentImageMatrix, bitmapPaint);
        }
    }

    static InputStream openInput(Context context, Uri uri) throws IOException {
        // file Uris are opened as paths; any other Uri goes to the content resolver.
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    static OutputStream openOutput(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            // FileOutputStream creates the file or truncates an existing one.
            return new FileOutputStream(new File(uri.getPath()));
        }
        return context.getContentResolver().openOutputStream(uri);
    }

    /**
     * Halves the size until the long side fits maxSize, then turns the image by its EXIF or
     * MediaStore orientation.
     */
    private static Bitmap decodeSampled(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. It consumes the stream, so the second pass opens the
        // Uri again.
        options.inJustDecodeBounds = true;
        try (InputStream in = openInput(context, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // A zero size means the stream is not a decodable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode " + uri);
        }
        options.inSampleSize = 1;
        // Example: 4000x3000 with a maxSize of 2202 stops at a sample of 2, which gives 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = openInput(context, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        int degrees = readRotation(context, uri);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            // Makes a rotated copy with filtering; the decoded original is recycled only when a
            // different bitmap came back.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    private static int readRotation(Context context, Uri uri) {
        try {
            if ("file".equals(uri.getScheme())) {
                // EXIF values other than the three turns, such as flips, count as 0.
                switch (new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            }
            // Other Uris read the MediaStore orientation column, whose value is already in
            // degrees. A missing column or an unsupported Uri throws and is caught below.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"orientation"},
                    null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            // No orientation known: the image is shown as stored.
        }
        // Reached when no orientation was found.
        return 0;
    }
}
