/*
 * Displays a bitmap, plus an optional overlay drawn with the same transform on top, that the user
 * can drag with one finger and pinch, rotate and drag with two. A single ImageMatrix holds the
 * bitmap-to-view matrix and the bitmap's corners and center mapped into view space. Touch handling
 * post-multiplies scale, rotation and translation onto that matrix, and onDraw draws both bitmaps
 * through it. setBitmap records the bitmap bounds and flags a pending layout. onLayout then
 * replaces the matrix with a fit from ImageMatrixHelper for the current scale type, which discards
 * earlier gestures.
 */
package com.syneno.video.collage.collagemaker.libsquare.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.video.collage.collagemaker.common.image2.AngleCalculator;

public class ImageTransformView extends View {

    /**
     * The image drawn first; its size sets the ImageMatrix bounds and the initial fit.
     */
    private Bitmap bitmap;
    /**
     * Drawn after bitmap with the same matrix, so it sits on top and follows every gesture; it
     * plays no part in bounds or layout.
     */
    private Bitmap borderBitmap;

    /**
     * Fit mode passed to ImageMatrixHelper.computeMatrix on each layout that refits.
     */
    private ImageMatrixHelper.ScaleType scaleType = ImageMatrixHelper.ScaleType.CENTER_INSIDE;

    private ImageMatrix imageLocation;

    /**
     * View coordinates of pointer index 0 at the previous event, the base for drag deltas.
     */
    private float lastX;
    private float lastY;

    /**
     * Pointer spacing and angle from the previous two-finger move; the next move divides and
     * subtracts against them.
     */
    private float lastSpacing;
    private float lastAngle;

    /**
     * Set when the pointer set changes, so the next move only records positions. After
     * ACTION_POINTER_DOWN the spacing and angle are stale (spacing is still 0 before any pinch,
     * which would give an infinite scale). After ACTION_POINTER_UP the remaining pointer may not
     * be the one lastX/lastY tracked.
     */
    private boolean skipNextMove = false;
    private boolean skipNextMultiTouch = false;

    /**
     * Set by setBitmap when the bounds change, so the next onLayout refits even if the view size
     * did not change; cleared once the fit is applied.
     */
    private boolean needsLayout = false;
    /**
     * When false, onTouchEvent defers to View and no gesture changes the matrix.
     */
    private boolean canTouch = true;

    /**
     * Position of pointer index 1 at the previous event, paired with lastX/lastY for two-finger
     * moves.
     */
    private float secondLastX, secondLastY;

    /**
     * Euclidean distance between two points, used as the pinch spacing.
     */
    private float distance(float x0, float y0, float x1, float y1) {
        float x = x0 - x1;
        float y = y0 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    public ImageTransformView(Context context) {
        super(context);
        init();
    }

    private void init() {
        imageLocation = new ImageMatrix();
    }

    /**
     * Delegates to AngleCalculator with the first pointer as the vertex, a reference point on its
     * horizontal line, and the second pointer. Only the change between moves is applied, so a
     * constant offset in the result cancels out.
     */
    private float angle(float x0, float y0, float x1, float y1) {
        float[] pCenter = new float[]{x0, y0};
        float[] p1 = new float[]{x0 * 2, y0};
        float[] p2 = new float[]{x1, y1};
        return AngleCalculator.angleBetween(p1, p2, pCenter);
    }

    /**
     * Holds the bitmap-to-view matrix together with the bitmap's corners and center, both in
     * bitmap space (src) and mapped into view space (dst). The translate, rotate, scale, setBounds
     * and setMatrix calls re-map the dst points afterwards, so rotateBy pivots on the current
     * on-screen center.
     */
    public class ImageMatrix {

        private Matrix matrix;

        /**
         * Bitmap-space corners and center, set only by setBounds.
         */
        private float[] srcTopLeft = new float[2];
        private float[] srcTopRight = new float[2];
        private float[] srcBottomLeft = new float[2];
        private float[] srcBottomRight = new float[2];
        private float[] srcCenter = new float[2];

        /**
         * The same points in view space, refreshed by updatePoints.
         */
        private float[] dstTopLeft = new float[2];
        private float[] dstTopRight = new float[2];
        private float[] dstBottomLeft = new float[2];
        private float[] dstBottomRight = new float[2];
        private float[] dstCenter = new float[2];


        public ImageMatrix() {
            this.matrix = new Matrix();
        }

        public Matrix getMatrix() {
            return matrix;
        }

        /**
         * Rotates about the image's current on-screen center, which relies on dstCenter being
         * current.
         */
        public void rotateBy(float delta) {
            rotateAround(delta, dstCenter[0], dstCenter[1]);
        }

        public void translateBy(float dx, float dy) {
            matrix.postTranslate(dx, dy);
            updatePoints();
        }

        /**
         * Post-multiplies, so the rotation applies in view space after all earlier transforms.
         */
        public void rotateAround(float delta, float pivotX, float pivotY) {
            matrix.postRotate(delta, pivotX, pivotY);
            updatePoints();
        }

        public void scaleBy(float sx, float sy, float pivotX, float pivotY) {
            matrix.postScale(sx, sy, pivotX, pivotY);
            updatePoints();
        }

        public void setBounds(int left, int top, int right, int bottom) {
            srcTopLeft[0] = left;
            srcTopLeft[1] = top;
            srcTopRight[0] = right;
            srcTopRight[1] = top;
            srcBottomLeft[0] = left;
            srcBottomLeft[1] = bottom;
            srcBottomRight[0] = right;
            srcBottomRight[1] = bottom;
            // Half the width and height, which is the true center only when left and top are 0, as
            // in every call here; for example, 400x300 gives (200, 150).
            srcCenter[0] = (right - left) / 2f;
            srcCenter[1] = (bottom - top) / 2f;
            updatePoints();
        }

        /**
         * Copies the values in, so later changes to the argument do not affect this instance.
         */
        public void setMatrix(Matrix matrix) {
            this.matrix.set(matrix);
            updatePoints();
        }

        /**
         * Maps each src point through the current matrix into its dst twin; must follow any matrix
         * change for the dst points to be meaningful.
         */
        public void updatePoints() {
            matrix.mapPoints(dstTopLeft, srcTopLeft);
            matrix.mapPoints(dstTopRight, srcTopRight);
            matrix.mapPoints(dstBottomLeft, srcBottomLeft);
            matrix.mapPoints(dstBottomRight, srcBottomRight);
            matrix.mapPoints(dstCenter, srcCenter);
        }

        /**
         * Builds a mirror about the bitmap-space center and applies it before the existing matrix,
         * so the image mirrors across its own vertical axis in place, whatever rotation or scale
         * it already has.
         */
        public void flipHorizontal() {
            Matrix flip = new Matrix();
            flip.setScale(-1, 1, srcCenter[0], srcCenter[1]);
            flip.postConcat(matrix);
            matrix.set(flip);
        }

        /**
         * Like flipHorizontal, but mirrors across the image's own horizontal axis.
         */
        public void flipVertical() {
            Matrix flip = new Matrix();
            flip.setScale(1, -1, srcCenter[0], srcCenter[1]);
            flip.postConcat(matrix);
            matrix.set(flip);
        }

    }


    /**
     * Computes the initial bitmap-to-view matrix for a fit mode, rounding translations to whole
     * pixels.
     */
    static class ImageMatrixHelper {
        private static Matrix computeMatrix(ScaleType scaleType, float viewWidth, float viewHeight,
                                            float bitmapWidth, float bitmapHeight) {
            Matrix matrix = new Matrix();

            // Keeps the bitmap at its own size and centers it; for example, a 300x200 bitmap in a
            // 1000x800 view moves by (350, 300).
            if (scaleType == ScaleType.CENTER) {
                matrix.setTranslate(Math.round((viewWidth - bitmapWidth) * 0.5f),
                        Math.round((viewHeight - bitmapHeight) * 0.5f));

            } else if (scaleType == ScaleType.CENTER_INSIDE) {
                // Uses the smaller ratio, so both sides fit. For a 1000x800 view and a 500x500
                // bitmap: scale is min(2, 1.6) = 1.6, dx is round((1000 - 800) / 2) = 100, and dy
                // is 0.
                float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);

                float dx = Math.round((viewWidth - bitmapWidth * scale) * 0.5f);
                float dy = Math.round((viewHeight - bitmapHeight * scale) * 0.5f);

                // Scale is set first and the translation posted after it, so dx and dy are in view
                // pixels.
                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);
            } else if (scaleType == ScaleType.CENTER_CROP) {
                // Uses the larger ratio, so the view is covered and the overflow is split evenly.
                // With the same sizes: scale 2, dx 0, dy round((800 - 1000) / 2) = -100.
                float scale = Math.max(viewWidth / bitmapWidth, viewHeight / bitmapHeight);

                float dx = Math.round((viewWidth - bitmapWidth * scale) * 0.5f);
                float dy = Math.round((viewHeight - bitmapHeight * scale) * 0.5f);

                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);
            }

            return matrix;
        }

        enum ScaleType {
            CENTER,
            CENTER_INSIDE,
            CENTER_CROP
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getBorderBitmap() {
        return borderBitmap;
    }

    public ImageMatrix getImageLocation() {
        return imageLocation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageLocation.getMatrix(), null);
        }

        // Drawn second, so the border covers the image.
        if (borderBitmap != null) {
            canvas.drawBitmap(borderBitmap, imageLocation.getMatrix(), null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits only on a size change or a pending setBitmap, and a refit replaces the whole
        // matrix, so pan, zoom and rotation are lost. A null or recycled bitmap leaves needsLayout
        // set for a later layout.
        if ((changed || needsLayout) && bitmap != null && !bitmap.isRecycled()) {
            Matrix matrix = ImageMatrixHelper.computeMatrix(scaleType, getWidth(), getHeight(),
                    bitmap.getWidth(), bitmap.getHeight());
            imageLocation.setMatrix(matrix);
            needsLayout = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) return super.onTouchEvent(event);
        float x, y;
        switch (event.getActionMasked()) {
            // First finger: clears both skip flags and starts the drag from here.
            case MotionEvent.ACTION_DOWN:
                skipNextMove = false;
                skipNextMultiTouch = false;
                x = event.getX();
                y = event.getY();
                lastX = x;
                lastY = y;
                break;

            // A finger was lifted; the pointer now at index 0 may be a different finger, so the
            // next move only resyncs.
            case MotionEvent.ACTION_POINTER_UP:
                skipNextMove = true;
                break;

            // Second finger down: records both positions. lastSpacing and lastAngle are not
            // updated here, so the next move is skipped and only stores them.
            case MotionEvent.ACTION_POINTER_DOWN:
                skipNextMultiTouch = true;
                float x1 = event.getX(0);
                float y1 = event.getY(0);

                float x2 = event.getX(1);
                float y2 = event.getY(1);

                lastX = x1;
                lastY = y1;
                secondLastX = x2;
                secondLastY = y2;
                break;

            case MotionEvent.ACTION_MOVE:
                // handle rotating & scaling - 2 points
                if (event.getPointerCount() > 1) {
                    x1 = event.getX(0);
                    y1 = event.getY(0);
                    x2 = event.getX(1);
                    y2 = event.getY(1);

                    // The midpoint of the two pointers is the pivot for both scale and rotation.
                    float cx = (x1 + x2) * 0.5f;
                    float cy = (y1 + y2) * 0.5f;
                    float spacing = distance(x1, y1, x2, y2);
                    // Ratio to the previous spacing; for example, 150 px now after 100 px gives
                    // 1.5.
                    float scale = spacing / lastSpacing;
                    float angle = angle(x1, y1, x2, y2);
                    float deltaAngle = angle - lastAngle;

                    // Pan is the mean of both pointers' movement; for example, one moving +10 and
                    // the other +20 in x pans by 15.
                    float dX1 = x1 - lastX;
                    float dY1 = y1 - lastY;
                    float dX2 = x2 - secondLastX;
                    float dY2 = y2 - secondLastY;
                    float dx = (dX1 + dX2) * 0.5f;
                    float dy = (dY1 + dY2) * 0.5f;
                    if (skipNextMove || skipNextMultiTouch) {
                        skipNextMove = false;
                        skipNextMultiTouch = false;
                    } else {
                        // Scale, then rotation, both about the current midpoint, then pan; each is
                        // post-multiplied onto the matrix.
                        imageLocation.scaleBy(scale, scale, cx, cy);
                        imageLocation.rotateAround(deltaAngle, cx, cy);
                        imageLocation.translateBy(dx, dy);
                        invalidate();
                    }

                    // Stored whether or not the change was applied, so the next move measures from
                    // this event.
                    lastSpacing = spacing;
                    lastAngle = angle;
                    lastX = x1;
                    lastY = y1;
                    secondLastX = x2;
                    secondLastY = y2;
                    break;

                    // translation
                } else {
                    // One pointer: a plain drag by the change from the last position.
                    x = event.getX();
                    y = event.getY();
                    if (skipNextMove) {
                        skipNextMove = false;
                    } else {
                        float dx = x - lastX;
                        float dy = y - lastY;
                        imageLocation.translateBy(dx, dy);
                        invalidate();
                    }

                    lastX = x;
                    lastY = y;
                    break;
                }
        }

        // Consumes every event, which keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Swapping in a bitmap of the same size keeps the current matrix, so the user's placement
     * survives. A first bitmap or a new size resets the bounds and forces a refit on the next
     * layout.
     */
    public void setBitmap(Bitmap bitmap) {
        // With no usable current bitmap the argument must be non-null, since its size is read
        // directly.
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            needsLayout = true;
            this.bitmap = bitmap;
            imageLocation.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            requestLayout();
            invalidate();
        } else {
            int oldWidth = this.bitmap.getWidth();
            int oldHeight = this.bitmap.getHeight();
            int width = 0;
            int height = 0;
            // A null or recycled replacement is treated as 0x0 for the size comparison and the
            // bounds.
            if (bitmap != null && !bitmap.isRecycled()) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            this.bitmap = bitmap;
            if (oldWidth != width || oldHeight != height) {
                needsLayout = true;
                imageLocation.setBounds(0, 0, width, height);
                requestLayout();
            }
            invalidate();
        }
    }

    /**
     * Only redraws; the border is drawn through the image's matrix and does not change bounds or
     * layout.
     */
    public void setBorderBitmap(Bitmap borderBitmap) {
        this.borderBitmap = borderBitmap;
        invalidate();
    }

    /**
     * Takes effect from the next touch event; a gesture in progress just stops updating the
     * matrix.
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }
}
