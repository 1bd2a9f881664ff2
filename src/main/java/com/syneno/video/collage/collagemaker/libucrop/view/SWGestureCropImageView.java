/*
 * Keeps the image covering the crop rectangle that SWOverlayView passes in through setCropRect.
 * Touches go through onTouchEvent to a scroll detector, a scale detector and rotateBy, and each of
 * these changes the matrix held by TransformImageView. postScale is overridden so pinching stays
 * between minScale and maxScale, which are recomputed for each new rectangle. When the fingers
 * lift, wrapCropBounds works out a zoom and a shift in bitmap pixels and animates the matrix
 * there. cropAndSaveImage first snaps to that covering matrix, then renders and writes the crop on
 * a worker thread.
 */
package com.syneno.video.collage.collagemaker.libucrop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.syneno.video.collage.collagemaker.libucrop.callback.CropCallback;

import java.io.OutputStream;

/**
 * The image under the crop rectangle: one finger drags it, two fingers pinch (and turn, when
 * enabled) it. When the fingers lift it moves and grows back until it covers the rectangle again.
 */
public class SWGestureCropImageView extends TransformImageView {

    /**
     * Set by SWCropView. When it is null, ratios are stored but not pushed anywhere.
     */
    SWOverlayView overlayView;

    /**
     * Latest crop rectangle in this view's coordinates, copied from the overlay; it stays empty
     * until the overlay has laid out.
     */
    private final RectF cropRect = new RectF();
    private float targetAspectRatio;
    /**
     * maxScale is this many times minScale, so the default of 10 allows ten times the scale that
     * just covers the rectangle.
     */
    private float maxScaleMultiplier = 10f;
    private float minScale;
    private float maxScale;
    private long wrapAnimDuration = 500;
    private ValueAnimator wrapAnimator;
    /**
     * Pixel limits for the saved crop; they apply only when both are above 0.
     */
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    /**
     * Set by the first crop rectangle after a load, which places the image; onImageLaidOut clears
     * it again.
     */
    private boolean positioned;

    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    /**
     * Pivot for pinch and turn: the midpoint of the first two pointers. It keeps its last value
     * while only one finger is down.
     */
    private float midX;
    private float midY;
    /**
     * NaN means there is no baseline, so the first two-finger event only records an angle and does
     * not rotate.
     */
    private float lastAngle = Float.NaN;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public SWGestureCropImageView(Context context) {
        this(context, null);
    }

    public SWGestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to make the image follow the finger.
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), midX, midY);
                return true;
            }
        });
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        this.maxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        this.wrapAnimDuration = duration;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    /**
     * Width over height of the crop rectangle; 0 takes the image's own ratio once it is loaded.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        Bitmap bitmap = getViewBitmap();
        // With no bitmap yet, 0 is stored as is and resolved later in onImageLaidOut. Once
        // resolved, the field holds the concrete ratio (a 600x800 bitmap gives 0.75), so a later
        // load keeps that ratio rather than 0.
        if (targetAspectRatio == 0 && bitmap != null) {
            targetAspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        }
        this.targetAspectRatio = targetAspectRatio;
        // Only a positive ratio reaches the overlay, so a 0 before any load leaves the overlay's
        // rectangle as it is.
        if (targetAspectRatio > 0 && overlayView != null) {
            overlayView.setTargetAspectRatio(targetAspectRatio);
        }
    }

    /**
     * Called by the overlay whenever its rectangle changes. The first rectangle after a load
     * centres the image over it at the smallest scale that covers it.
     */
    void setCropRect(RectF rect) {
        cropRect.set(rect);
        Bitmap bitmap = getViewBitmap();
        // A rectangle that arrives before the bitmap is kept, and it is used once onImageLaidOut
        // pushes the ratio again.
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        // Smallest scale at which both sides cover the rectangle. Example: a 300x200 rectangle
        // over a 600x800 bitmap gives max(0.5, 0.25) = 0.5, so the image is drawn 300x400 and
        // overhangs only vertically.
        minScale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        maxScale = minScale * maxScaleMultiplier;
        if (!positioned) {
            positioned = true;
            Matrix matrix = new Matrix();
            matrix.setScale(minScale, minScale);
            // Puts the scaled image's centre on the rectangle's centre; with the numbers above,
            // the image's top edge sits 100 pixels above the rectangle.
            matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * minScale / 2,
                    cropRect.centerY() - bitmap.getHeight() * minScale / 2);
            setImageMatrix(matrix);
        } else {
            // Later rectangles, such as one from a freestyle corner drag, keep the current pan,
            // turn and zoom, and only move or grow the image as far as needed.
            setImageToWrapCropBounds();
        }
    }

    @Override
    protected void onImageLaidOut() {
        // A new bitmap or a new size must be placed afresh. The ratio push below makes the overlay
        // call setCropRect synchronously when its bounds are known, so the image is positioned
        // before the listener hears of the load.
        positioned = false;
        setTargetAspectRatio(targetAspectRatio);
        super.onImageLaidOut();
    }

    @Override
    public void postScale(float deltaScale, float px, float py) {
        float next = getCurrentScale() * deltaScale;
        // A step is dropped whole, not clamped. At scale 4.9 with maxScale 5, a factor of 1.05
        // would give 5.145, so nothing happens and the scale can stop short of the limit.
        if ((deltaScale > 1 && next <= maxScale) || (deltaScale < 1 && next >= minScale)) {
            super.postScale(deltaScale, px, py);
        }
    }

    public void setImageToWrapCropBounds() {
        wrapCropBounds(true);
    }

    /**
     * Finds the smallest zoom about the crop centre and then the shortest move after which the
     * crop rectangle lies inside the image, and goes there (animated or at once).
     */
    private void wrapCropBounds(boolean animate) {
        Bitmap bitmap = getViewBitmap();
        Matrix inverse = new Matrix();
        // Nothing is done before a load, before a rectangle exists, or when the matrix cannot be
        // inverted.
        if (bitmap == null || cropRect.isEmpty() || !currentImageMatrix.invert(inverse)) {
            return;
        }
        cancelWrapAnimation();
        RectF inImage = new RectF(cropRect);
        // The rectangle in bitmap pixels. Under rotation this is the bounding box of the turned
        // rectangle, so the wrap also covers its corners.
        inverse.mapRect(inImage);
        // Zoom that makes the rectangle's size in bitmap pixels fit inside the bitmap. It is at
        // least 1, so the image is never shrunk here; a rectangle 1200 pixels wide over a
        // 1000-pixel bitmap gives 1.2.
        float zoom = Math.max(1f, Math.max(inImage.width() / bitmap.getWidth(), inImage.height() / bitmap.getHeight()));
        // Half-size after the zoom. The zoom pivots on the rectangle's centre, so that centre
        // keeps its bitmap position.
        float halfW = inImage.width() / zoom / 2;
        float halfH = inImage.height() / zoom / 2;
        float[] shift = {
                overhang(inImage.centerX() - halfW, inImage.centerX() + halfW, bitmap.getWidth()),
                overhang(inImage.centerY() - halfH, inImage.centerY() + halfH, bitmap.getHeight())};
        if (zoom == 1f && shift[0] == 0 && shift[1] == 0) {
            return;
        }
        final Matrix target = new Matrix(currentImageMatrix);
        target.postScale(zoom, zoom, cropRect.centerX(), cropRect.centerY());
        // mapVectors turns the shift in bitmap pixels into a view-space vector without
        // translation. Moving the image by its negative slides the rectangle by the shift across
        // the bitmap. Example: a span of -50 to 450 on a 1000-pixel bitmap needs a shift of 50, so
        // the image moves left by 50 times the scale.
        target.mapVectors(shift);
        target.postTranslate(-shift[0], -shift[1]);

        if (!animate || wrapAnimDuration <= 0) {
            setWrappedMatrix(target);
            return;
        }
        // Each of the nine matrix values is blended linearly from its current value to its target
        // value.
        final float[] from = new float[9];
        final float[] to = new float[9];
        currentImageMatrix.getValues(from);
        target.getValues(to);
        wrapAnimator = ValueAnimator.ofFloat(0f, 1f);
        wrapAnimator.setDuration(wrapAnimDuration);
        wrapAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            float[] now = new float[9];
            for (int i = 0; i < 9; i++) {
                now[i] = from[i] + (to[i] - from[i]) * fraction;
            }
            Matrix matrix = new Matrix();
            matrix.setValues(now);
            // In-between frames skip the listener; only the last frame goes through
            // setWrappedMatrix and reports the scale, once.
            if (fraction < 1f) {
                setImageMatrix(matrix);
            } else {
                setWrappedMatrix(matrix);
            }
        });
        wrapAnimator.start();
    }

    /**
     * How far the span [low, high] must move to lie within [0, size].
     */
    private static float overhang(float low, float high, float size) {
        // A positive result moves right when the low end is below 0, and a negative one moves left
        // when the high end is past size. Example: low -20 gives 20; high 1030 with size 1000
        // gives -30. wrapCropBounds passes only spans no longer than size.
        return low < 0 ? -low : (high > size ? size - high : 0);
    }

    private void setWrappedMatrix(Matrix matrix) {
        float oldScale = getCurrentScale();
        setImageMatrix(matrix);
        // Unlike plain setImageMatrix, this reports to the listener, and only when the scale
        // changed.
        if (transformImageListener != null && getCurrentScale() != oldScale) {
            transformImageListener.onScale(getCurrentScale());
        }
    }

    private void cancelWrapAnimation() {
        if (wrapAnimator != null) {
            // The matrix stays wherever the last frame put it; the null stops later calls from
            // cancelling again.
            wrapAnimator.cancel();
            wrapAnimator = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getViewBitmap() == null) {
            // Returning false leaves the touch unconsumed while no bitmap is loaded.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running wrap, so the image stays where it is under the finger.
            cancelWrapAnimation();
        }
        if (event.getPointerCount() > 1) {
            midX = (event.getX(0) + event.getX(1)) / 2;
            midY = (event.getY(0) + event.getY(1)) / 2;
        }
        // Dragging is always on; the two flags gate only pinch and turn.
        gestureDetector.onTouchEvent(event);
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        if (rotateEnabled) {
            rotateBy(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only a full lift or a cancel wraps; lifting one of two fingers does not.
            setImageToWrapCropBounds();
        }
        return true;
    }

    /**
     * Turns the image by the change of the angle of the line between the first two fingers.
     */
    private void rotateBy(MotionEvent event) {
        // Dropping below two fingers clears the baseline, so the next two-finger contact starts
        // fresh instead of jumping.
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = Float.NaN;
            return;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        // Only move events rotate; a pointer-down event just records the starting angle.
        if (!Float.isNaN(lastAngle) && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            postRotate(angle - lastAngle, midX, midY);
        }
        lastAngle = angle;
    }

    /**
     * Writes the part of the image under the crop rectangle to the output Uri, at the image's own
     * resolution but no larger than the max result size, on a worker thread. The callback runs on
     * the main thread.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, CropCallback callback) {
        cancelWrapAnimation();
        // Snaps at once to the covering matrix, so the saved area lies inside the image.
        wrapCropBounds(false);
        final Bitmap bitmap = getViewBitmap();
        // Matrix, rectangle, output and limits are copied on the main thread, so gestures made
        // during the save do not change what is written.
        final Matrix matrix = new Matrix(currentImageMatrix);
        final RectF crop = new RectF(cropRect);
        final Uri output = getImageOutputUri();
        final int maxX = maxResultImageSizeX;
        final int maxY = maxResultImageSizeY;
        final Context context = getContext().getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                float scale = getMatrixScale(matrix);
                // Crop size in bitmap pixels. Example: a 300x400 rectangle at scale 0.5 gives
                // 600x800. With limits of 400x400 the factor is min(0.667, 0.5) = 0.5, which gives
                // 300x400.
                int width = Math.round(crop.width() / scale);
                int height = Math.round(crop.height() / scale);
                if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                    float resize = Math.min((float) maxX / width, (float) maxY / height);
                    width = Math.round(width * resize);
                    height = Math.round(height * resize);
                }
                Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Matrix draw = new Matrix(matrix);
                // The view matrix maps bitmap to view, the translate moves the rectangle's corner
                // to the origin, and the scale stretches the rectangle to the result size, so pan
                // and turn carry into the output.
                draw.postTranslate(-crop.left, -crop.top);
                draw.postScale(width / crop.width(), height / crop.height());
                new Canvas(result).drawBitmap(bitmap, draw, new Paint(Paint.FILTER_BITMAP_FLAG));
                try (OutputStream out = openOutput(context, output)) {
                    result.compress(format, quality, out);
                }
                result.recycle();
                float[] offset = {crop.left, crop.top};
                // Inverting in place maps the rectangle's top-left corner back into pixels of the
                // loaded, possibly sampled, bitmap.
                matrix.invert(matrix);
                matrix.mapPoints(offset);
                final int w = width;
                final int h = height;
                handler.post(() -> callback.onCropped(output, w, h, Math.round(offset[0]), Math.round(offset[1])));
            } catch (Throwable t) {
                // Any Throwable, including running out of memory for the result bitmap, goes to
                // onCropFailure on the main thread.
                handler.post(() -> callback.onCropFailure(t));
            }
        }).start();
    }
}
