/*
 * Shows one bitmap through a transform matrix and lets the user pan with one finger and pinch-zoom
 * with two, with an optional double-tap zoom; when the gesture ends, the image is animated back
 * into bounds. Layout builds baseMatrix from the scale type and the view size. imageMatrix starts
 * as a copy of it, and gestures post translations and scales onto it. After each change,
 * imageLocation is refreshed from imageMatrix and read for the current width and corner positions.
 * Animations copy imageMatrix into tempMatrix and, on each computeScroll frame, reapply an
 * interpolated translate or scale to that copy.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import com.syneno.video.collage.collagemaker.libcollage.core.cell.TouchHandler.TransformState;

public class GestureImageView extends View {
    private Bitmap bitmap;
    /**
     * imageMatrix is what onDraw uses. baseMatrix is the fit for the current view size. tempMatrix
     * is the copy an animation starts from, and also scratch space for isScaleOutOfBounds.
     * savedMatrix is imageMatrix as it was at the first overshooting pinch step.
     */
    private Matrix imageMatrix, baseMatrix, tempMatrix, savedMatrix;
    private ImageInfo imageInfo;
    private ScaleMatrixUtil.ScaleType scaleType = ScaleMatrixUtil.ScaleType.CENTER_CROP;

    private ScrollAnimator<PointF> scroller;
    /**
     * lastX/lastY track pointer 0 (or the single pointer), secondX/secondY track pointer 1, and
     * lastSpan is the distance between the two at the previous two-finger move.
     */
    private float lastX, lastY, lastSpan, secondX, secondY;
    private int animDuration = 600;
    /**
     * maxScale is relative to the base fit: maxWidth and maxHeight are the base size times this
     * value, recomputed in updateImageBounds.
     */
    private float maxScale = 6;
    private boolean doubleTapZoom = false;
    /**
     * When set, the next move is ignored because lastX/lastY may belong to a finger that has
     * lifted.
     */
    private boolean skipMove = false;
    /**
     * When set, the first move after a second finger lands only records positions and span.
     */
    private boolean pointerDown = false;
    /**
     * When set, moves and the release leave the running double-tap animation alone.
     */
    private boolean doubleTapPending = false;
    private GestureDetector gestureDetector;
    private float maxWidth;
    private float maxHeight;
    private OnImageGestureListener gestureListener;
    private TransformState imageLocation;
    /**
     * Set when a pinch step stays out of bounds even after damping. It makes settleImage correct
     * the scale and not only the position, and it makes saveScaleState keep the first saved
     * matrix.
     */
    private boolean scaleGuard = false;
    /**
     * Forces onLayout to rebuild even without a size change, and to reset to the base fit instead
     * of carrying over the user transform.
     */
    private boolean needsLayout = false;
    /**
     * -1 means no animation has started yet, 0 a translate animation and 1 a scale animation;
     * computeScroll dispatches on it.
     */
    private int scrollMode = -1;

    public GestureImageView(Context context) {
        super(context);
        init();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * EXACTLY takes the spec size, AT_MOST takes the bitmap dimension as given, and UNSPECIFIED
     * yields 0.
     */
    private int measureDimension(int measureSpec, int contentSize) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = contentSize;
        } else {
            result = 0;
        }
        return result;
    }

    private void init() {
        imageLocation = new TransformState();
        scroller = new ScrollAnimator<>(new Scroller(getContext()));
        imageMatrix = new Matrix();
        baseMatrix = new Matrix();
        tempMatrix = new Matrix();
        savedMatrix = new Matrix();
        // The detector is created here, but onTouchEvent feeds it events only when double-tap zoom
        // or a listener is set.
        gestureDetector = new GestureDetector(getContext(), new ImageGestureAdapter());
        // ImageInfo receives the same matrix and TransformState objects the view keeps mutating,
        // so it needs no further updates for them.
        imageInfo = new ImageInfo();
        imageInfo.setImageMatrix(imageMatrix);
        imageInfo.setLocation(imageLocation);
        imageInfo.setBaseMatrix(baseMatrix);

    }

    /**
     * Refreshing imageLocation right after changing the matrix means width and corner reads taken
     * afterwards match what is drawn.
     */
    private void translate(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        imageLocation.transformEndpoints(imageMatrix);
        invalidate();
    }

    private void scale(float sx, float sy, float fx, float fy) {

        imageMatrix.postScale(sx, sy, fx, fy);
        imageLocation.transformEndpoints(imageMatrix);
        invalidate();
    }

    /**
     * Maps the bitmap corners (0,0) and (width,height) through baseMatrix, so getDx/getDy act as
     * the base-fit size used by every bound check. For example, base width 500 with maxScale 6
     * gives maxWidth 3000. A changed maxScale only applies once this runs again from onLayout.
     */
    private void updateImageBounds() {
        imageLocation.setPoints(new float[]{0.0f, 0.0f});

        if (bitmap != null && !bitmap.isRecycled()) {
            imageLocation.setTargets(new float[]{bitmap.getWidth(), bitmap.getHeight()});
        }

        imageLocation.mapPoints(baseMatrix);
        maxWidth = Math.round(imageLocation.getDx() * maxScale);
        maxHeight = Math.round(imageLocation.getDy() * maxScale);
    }

    /**
     * The two values are applied as total offsets: each frame translates the tempMatrix copy by
     * the interpolated fraction of them, so (-200, 0) slides the image 200 px left over
     * animDuration. Any running animation is stopped first, so the new copy starts from wherever
     * imageMatrix was left.
     */
    private void fling(float velocityX, float velocityY) {

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        if (velocityX != 0 || velocityY != 0) {
            scrollMode = 0;
            tempMatrix.set(imageMatrix);
            scroller.startAnimation(0, 0, velocityX, velocityY, animDuration);
            invalidate();
        }
    }

    // 检查缩放后的宽高是否超出允许范围
    private boolean isScaleOutOfBounds(float sx, float sy, float fx, float fy) {

        // 先预估缩放后的大概宽高
        tempMatrix.set(imageMatrix);
        // This is a trial scale on the scratch copy, so imageLocation now reflects the trial; the
        // caller's next scale() refreshes it from imageMatrix.
        tempMatrix.postScale(sx, sy, fx, fy);
        imageLocation.transformEndpoints(tempMatrix);

        float width = imageLocation.getWidthScale();
        float height = imageLocation.getHeightScale();

        // A trial counts as out of bounds when it is wider than maxWidth or narrower than the base
        // width, or the same for height. With base 500 and maxWidth 3000, a width of 480 or 3100
        // is out and 1000 is in.
        if (width > maxWidth || width < imageLocation.getDx() ||
                height > maxHeight || height < imageLocation.getDy()) {
            return true; //只检查极值，不判断大小变化趋势
        }
        return false;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float d1 = x1 - x2;
        float d2 = y1 - y2;
        return (float) Math.sqrt((d1 * d1) + (d2 * d2));
    }

    /**
     * Only the first call in a gesture stores the matrix. ACTION_DOWN and in-bounds pinch steps
     * clear scaleGuard, so a later overshoot records a new state.
     */
    private void saveScaleState() {
        if (!scaleGuard) {
            scaleGuard = true;
            savedMatrix.set(imageMatrix);
        }
    }

    /**
     * Without an overshoot, only the position is corrected. With scaleGuard set, factor compares
     * the current width with the limits: below the base width it is base/width (>1), above
     * maxWidth it is maxWidth/width (<1), and otherwise 1. For example, base 500 and width 400
     * give 1.25.
     */
    private void settleImage() {

        if (!scaleGuard) {
            float[] diff = computeTranslateFix(imageLocation);

            if (Math.round(diff[0]) != 0 || Math.round(diff[1]) != 0) {
                fling(diff[0], diff[1]);
            }

        } else {
            float[] pos = imageLocation.getStartPoints();
            float imgWidth = imageLocation.getWidthScale();
            float factor = !(imgWidth < imageLocation.getDx()) ?
                    (imgWidth > maxWidth ? maxWidth / imgWidth : 1.0f) :
                    imageLocation.getDx() / imgWidth;

            if (factor < 1) {
                // When the image is too wide, it is animated back to the width and position held
                // by savedMatrix. The pivot from interpolatePoint carries the current corner onto
                // the saved one; for example, saved width 2800 over current width 3500 gives
                // scaleFactor 0.8.
                float[] maxPos = new float[2];
                // Copy the position before transformEndpoints(savedMatrix) replaces it.
                System.arraycopy(pos, 0, maxPos, 0, 2);
                imageLocation.transformEndpoints(savedMatrix);
                float savedWidth = imageLocation.getWidthScale();
                float currentWidth = imgWidth;
                float[] savedPosition = imageLocation.getStartPoints();
                float scaleFactor = savedWidth / currentWidth;
                float[] scaledPoint = interpolatePoint(maxPos, savedPosition, scaleFactor);

                animateScale(scaleFactor, scaleFactor, scaledPoint[0], scaledPoint[1]);

            } else if (factor > 1) {
                // The image is narrower than the base width. The pivot is chosen so that position
                // moves onto getMappedPoints() while growing by factor.
                float[] base = interpolatePoint(pos, imageLocation.getMappedPoints(), factor);
                animateScale(factor, factor, base[0], base[1]);

            } else {
                // The width is within its limits, so only the positional correction is needed.
                float[] diff = computeTranslateFix(imageLocation);
                if (Math.round(diff[0]) != 0 || Math.round(diff[1]) != 0) {
                    fling(diff[0], diff[1]);
                }
            }
        }
    }

    /**
     * The animator runs the factor from 1 to sx (start 1, delta sx-1), and computeScroll applies
     * it to the tempMatrix copy around (fx, fy) each frame. For example, sx 0.5 gives 0.75 halfway
     * through. The pivot rides along as the animator target.
     */
    private void animateScale(float sx, float sy, float fx, float fy) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollMode = 1;
        tempMatrix.set(imageMatrix);
        scroller.setTarget(new PointF(fx, fy));
        scroller.startAnimation(1.0f, 1.0f, sx - 1.0f, sy - 1.0f, animDuration);
        invalidate();
    }

    // 计算使图片回到视图范围内所需的平移量
    public float[] computeTranslateFix(TransformState info) {
        // Start points and end points are the bitmap's (0,0) and (width,height) corners, as placed
        // by the last transformEndpoints call.
        float[] position = info.getStartPoints();
        float[] size = info.getEndPoints();
        float w = info.getWidthScale();
        float h = info.getHeightScale();
        float tw = getWidth();
        float th = getHeight();
        float[] pt1 = {0, 0};
        float[] pt2 = {tw, th};

        float shiftX = 0.0f;
        float shiftY = 0.0f;

        // Each axis is handled alike. A gap at the leading edge centres an image smaller than the
        // view, or else pulls that edge to 0. A gap at the trailing edge centres the image, or
        // else aligns the trailing edge. With view width 1000, an 800-wide image at x 300 gets
        // -200 (centred at 100), and a 1200-wide image spanning -400..800 gets +200. With no gap
        // the shift is 0.
        if (position[0] > pt1[0]) {
            if (tw > w) {
                shiftX = (tw - w) * 0.5f - position[0];
            } else {
                shiftX = -position[0];
            }
        } else if (size[0] < pt2[0]) {
            if (tw > w) {
                shiftX = (tw - w) * 0.5f - position[0];
            } else {
                shiftX = pt2[0] - size[0];
            }
        }

        if (position[1] > pt1[1]) {
            if (th > h) {
                shiftY = (th - h) * 0.5f - position[1];
            } else {
                shiftY = -position[1];
            }
        } else if (size[1] < pt2[1]) {
            if (th > h) {
                shiftY = (th - h) * 0.5f - position[1];
            } else {
                shiftY = pt2[1] - size[1];
            }
        }
        return new float[]{shiftX, shiftY};
    }
    // 求缩放中心：以该点为中心按 scaleFactor 缩放可把 start 变换到 end
    public float[] interpolatePoint(float[] start, float[] end, float scaleFactor) {
         float[] result=new float[2];
         if(scaleFactor!=1) {
           result[0]= (end[0]-scaleFactor*start[0])/(1.0f-scaleFactor);
           result[1]= (end[1]-scaleFactor*start[1])/(1.0f-scaleFactor);
         }
        return result;
    }

    /**
     * The framework calls this while drawing. Each frame restores the copy and applies the
     * interpolated step, and the invalidate inside translate/scale requests another frame until
     * Scroller reports completion. scrollMode stays set after an animation ends; computeOffset
     * then returns false and stops the work.
     */
    @Override
    public void computeScroll() {
        if (scrollMode == -1) return;
        if (scroller != null && scroller.computeOffset()) {
            // Resetting to the copy makes each frame absolute, so steps do not accumulate.
            imageMatrix.set(tempMatrix);

            if (scrollMode == 0) {
                translate(scroller.getCurrentX(), scroller.getCurrentY());

            } else if (scrollMode == 1) {
                ScrollAnimator<PointF> animator = scroller;
                PointF target = animator.getTarget();
                if (target != null) {
                    scale(animator.getCurrentX(), animator.getCurrentY(), target.x, target.y);
                }
            }
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public TransformState getImageLocation() {
        return imageLocation;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public ScaleMatrixUtil.ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled() && imageMatrix != null) {
            canvas.drawBitmap(bitmap, imageMatrix, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The rebuild happens after a size change or when setBitmap requested it, and only once a
        // usable bitmap exists; needsLayout stays set otherwise, so a later layout still performs
        // it.
        if ((changed || needsLayout)) {
            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix newMatrix = ScaleMatrixUtil.createScaleMatrix(scaleType, getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
                Matrix currentMatrix = baseMatrix;
                Matrix animMatrix = imageMatrix;

                // A user transform is carried onto the new base only on an ordinary resize; a
                // forced layout resets to the fit.
                if (!animMatrix.equals(currentMatrix) && !needsLayout) {
                    imageLocation.transformEndpoints(animMatrix);
                    int currentWidth = Math.round(imageLocation.getWidthScale());

                    // A width equal to the base fit means the image was only panned, so its offset
                    // from getMappedPoints() is reapplied on the new base.
                    if (currentWidth == Math.round(imageLocation.getDx())) {
                        float[] pos = imageLocation.getStartPoints();
                        float[] center = imageLocation.getMappedPoints();
                        float shiftX = pos[0] - center[0];
                        float shiftY = pos[1] - center[1];
                        baseMatrix.set(newMatrix);
                        imageMatrix.set(newMatrix);
                        imageMatrix.postTranslate(shiftX, shiftY);
                    } else {
                        // When zoomed, the zoom ratio is reapplied to the new base, with a pivot
                        // that takes getMappedPoints() onto the current corner; width 1000 over
                        // base 500 gives ratio 2. Widths are rounded so tiny float differences do
                        // not count as a zoom.
                        float scaleRatio = (float) currentWidth / Math.round(imageLocation.getDx());
                        float[] intermediate = interpolatePoint(imageLocation.getMappedPoints(),imageLocation.getStartPoints(),scaleRatio);
                        baseMatrix.set(newMatrix);
                        imageMatrix.set(newMatrix);
                        imageMatrix.postScale(scaleRatio, scaleRatio, intermediate[0], intermediate[1]);
                    }
                    // The carried-over transform may leave gaps at the new size, so it is snapped
                    // into bounds at once, without animation.
                    imageLocation.transformEndpoints(imageMatrix);
                    float[] diff = computeTranslateFix(imageLocation);
                    imageMatrix.postTranslate(diff[0], diff[1]);

                } else {
                    baseMatrix.set(newMatrix);
                    imageMatrix.set(newMatrix);
                }

                // Base bounds and limits are refreshed from the new baseMatrix before
                // imageLocation is set back to the drawn matrix.
                updateImageBounds();
                imageLocation.transformEndpoints(imageMatrix);
                needsLayout = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size follows the bitmap only when one is usable; otherwise View's default
        // measurement applies.
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(
                    measureDimension(widthMeasureSpec, this.bitmap.getWidth()),
                    measureDimension(heightMeasureSpec, this.bitmap.getHeight()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Gesture callbacks run before the pan/pinch handling, so a double tap can set
        // doubleTapPending before this event's case reads it.
        if (doubleTapZoom || gestureListener != null) {
            gestureDetector.onTouchEvent(event);
        }

        // A pinch uses only pointers 0 and 1.
        switch (event.getActionMasked()) {
            // A new gesture clears all per-gesture flags and re-reads imageLocation, since an
            // animation may have moved the image.
            case MotionEvent.ACTION_DOWN:
                skipMove = false;
                pointerDown = false;
                doubleTapPending = false;
                scaleGuard = false;
                imageLocation.transformEndpoints(imageMatrix);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A new move stops a settle animation and leaves the image where it stood, but a
                // double-tap zoom runs to its end.
                if (!scroller.isFinished() && !doubleTapPending) {
                    scroller.abortAnimation();
                }
                if (event.getPointerCount() > 1) {
                    float fx1 = event.getX(0);
                    float fy1 = event.getY(0);
                    float fx2 = event.getX(1);
                    float fy2 = event.getY(1);
                    float span = distance(fx1, fy1, fx2, fy2);
                    // factor is the span ratio since the last move; fingers going from 200 to 220
                    // px apart give 1.1. The pan is the mean movement of both fingers.
                    float factor = span / lastSpan;
                    float centerX = (fx1 + fx2) * 0.5f;
                    float centerY = (fy1 + fy2) * 0.5f;
                    float deltaX = ((fx1 - lastX) + (fx2 - secondX)) * 0.5f;
                    float deltaY = ((fy1 - lastY) + (fy2 - secondY)) * 0.5f;

                    // The first move after a second finger lands, or after one lifts, only records
                    // positions. lastSpan is not set on ACTION_POINTER_DOWN, so using it here
                    // would give a stale factor.
                    if (!skipMove && !pointerDown) {
                        // 超出范围时减弱缩放和平移的幅度
                        if (isScaleOutOfBounds(factor, factor, centerX, centerY)) {
                            // Damping pulls the step toward 1: 1.1 becomes 1.04 and 0.9 becomes
                            // 0.96, and the pan is halved.
                            factor = (factor - 1.0f) * 0.4f + 1.0f;
                            deltaX *= 0.5f;
                            deltaY *= 0.5f;

                            if (isScaleOutOfBounds(factor, factor, centerX, centerY)) {
                                saveScaleState();
                            } else {
                                scaleGuard = false;
                            }
                        } else {
                            scaleGuard = false;
                        }
                        // Both operations are post-multiplied, so the pan is applied in view
                        // pixels after the zoom.
                        scale(factor, factor, centerX, centerY);
                        translate(deltaX, deltaY);

                    } else {
                        skipMove = false;
                        pointerDown = false;
                    }

                    lastSpan = span;
                    lastX = fx1;
                    lastY = fy1;
                    secondX = fx2;
                    secondY = fy2;

                } else {
                    float fx = event.getX();
                    float fy = event.getY();

                    // After a pointer lifts, lastX/lastY may hold a different finger, so one move
                    // is skipped to avoid a jump.
                    if (skipMove) {
                        skipMove = false;
                    } else {
                        float dx = fx - lastX;
                        float dy = fy - lastY;
                        translate(dx, dy);
                    }

                    lastX = fx;
                    lastY = fy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // While a double-tap animation runs, the release does not start a settle that
                // would cancel it.
                if (!doubleTapPending) {
                    settleImage();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records only pointers 0 and 1; the span is left to the next move, which
                // pointerDown makes skip.
                pointerDown = true;
                lastX = event.getX(0);
                lastY = event.getY(0);
                secondX = event.getX(1);
                secondY = event.getY(1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                skipMove = true;
                break;
        }
        return true;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setBitmap(Bitmap bitmap) {

        // For the first bitmap, or when replacing a recycled one, layout is forced so onLayout
        // resets to the base fit and measuring uses the new size.
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            needsLayout = true;
            this.bitmap = bitmap;
            imageInfo.setBitmap(bitmap);            requestLayout();
            invalidate();
            return;
        }

        int oldWidth = this.bitmap.getWidth();
        int oldHeight = this.bitmap.getHeight();
        int newWidth = 0;
        int newHeight = 0;

        if (bitmap != null && !bitmap.isRecycled()) {
            newWidth = bitmap.getWidth();
            newHeight = bitmap.getHeight();
        }
        this.bitmap = bitmap;
        imageInfo.setBitmap(bitmap);
        // A same-size bitmap keeps the current zoom and pan. A size change, or a null or recycled
        // new bitmap (size 0), resets to the base matrix at the next layout.
        if (oldWidth != newWidth || oldHeight != newHeight) {
            needsLayout = true;
            requestLayout();
        }
        invalidate();
    }

    public void setOnImageGestureListener(OnImageGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setScaleType(ScaleMatrixUtil.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Holds the view's live bitmap, matrices and TransformState. Its setters are private and
     * called only from the outer view, in init and setBitmap.
     */
    public static class ImageInfo {
        private Bitmap bitmap;
        private TransformState imageLocation;
        private Matrix baseMatrix, imageMatrix;

        private void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        private void setLocation(TransformState location) {
            this.imageLocation = location;
        }

        private void setImageMatrix(Matrix matrix) {
            this.imageMatrix = matrix;
        }

        private void setBaseMatrix(Matrix matrix) {
            this.baseMatrix = matrix;
        }
    }

    /**
     * Wraps Scroller as 0-1 progress: startScroll always runs 0 to 1000 on both axes, and
     * getCurrentX/Y map that to start + fraction*delta. The target is only stored for the caller,
     * which uses it as the scale pivot.
     */
    private class ScrollAnimator<T> {
        private Scroller scroller;
        private float startX, startY, deltaX, deltaY;
        private T target;

        private ScrollAnimator(Scroller scroller) {
            this.scroller = scroller;
        }

        private float getCurrentX() {
            // For example, start 1, delta -0.5 and Scroller at 500 give 0.75.
            return scroller.getCurrX() / 1000.0f * deltaX + startX;
        }

        private float getCurrentY() {
            return scroller.getCurrY() / 1000.0f * deltaY + startY;
        }

        private boolean isFinished() {
            return scroller.isFinished();
        }

        private boolean computeOffset() {
            return scroller.computeScrollOffset();
        }

        private void startAnimation(float startX, float startY, float deltaX, float deltaY, int duration) {
            this.startX = startX;
            this.startY = startY;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.scroller.startScroll(0, 0, 1000, 1000, duration);
        }

        private void abortAnimation() {
            this.scroller.abortAnimation();
        }

        private void setTarget(T target) {
            this.target = target;
        }

        private T getTarget() {
            return this.target;
        }
    }

    public static class ScaleMatrixUtil {

        /**
         * dw/dh are the view size and sw/sh the bitmap size, and offsets are rounded to whole
         * pixels. For a 1000x800 view and a 500x500 bitmap, CENTER translates by (250,150),
         * CENTER_INSIDE scales 1.6 and translates (100,0), and CENTER_CROP scales 2 and translates
         * (0,-100). Any other value leaves the identity matrix.
         */
        public static Matrix createScaleMatrix(ScaleType scaleType, float dw, float dh, float sw, float sh) {
            Matrix matrix = new Matrix();

            if (scaleType == ScaleType.CENTER) {
                float dx = Math.round((dw - sw) * 0.5f);
                float dy = Math.round((dh - sh) * 0.5f);
                matrix.setTranslate(dx, dy);

            } else if (scaleType == ScaleType.CENTER_INSIDE) {
                float scale = Math.min(dw / sw, dh / sh);
                float dx = Math.round((dw - sw * scale) * 0.5f);
                float dy = Math.round((dh - sh * scale) * 0.5f);
                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);

            } else if (scaleType == ScaleType.CENTER_CROP) {
                float scale = Math.max(dw / sw, dh / sh);
                float dx = Math.round((dw - sw * scale) * 0.5f);
                float dy = Math.round((dh - sh * scale) * 0.5f);
                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);
            }
            return matrix;
        }

        public enum ScaleType {
            CENTER,
            CENTER_INSIDE,
            CENTER_CROP
        }
    }

    /**
     * As an inner class, it reads and starts the view's animation state directly.
     */
    public class ImageGestureAdapter extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapZoom) {
                doubleTapPending = true;
                imageLocation.transformEndpoints(imageMatrix);

                float scaleFactor;
                float centerX;
                float centerY;

                // When the image is wider than half of maxWidth, it zooms out to the base width;
                // otherwise it zooms in to maxWidth around the tap. With base 500 and maxWidth
                // 3000, width 1000 gives factor 3 at the tap, and width 2000 gives 0.25, pivoted
                // so the corner returns to getMappedPoints().
                if (imageLocation.getWidthScale() > maxWidth * 0.5f) {
                    scaleFactor = imageLocation.getDx() / imageLocation.getWidthScale();
                    float[] pos = imageLocation.getStartPoints();
                    float[] center = imageLocation.getMappedPoints();
                    float[] offset = interpolatePoint(pos,center,scaleFactor);
                    centerX = offset[0];
                    centerY = offset[1];
                } else {
                    scaleFactor = maxWidth / imageLocation.getWidthScale();
                    centerX = e.getX();
                    centerY = e.getY();
                }

                animateScale(scaleFactor, scaleFactor, centerX, centerY);
            }

            // The listener is told after any zoom has started, whether or not zoom is enabled.
            if (gestureListener != null) {
                gestureListener.onDoubleTap(GestureImageView.this, e);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onLongPress(GestureImageView.this, e);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onSingleTapUp(GestureImageView.this, e);
            }
            return true;
        }
    }

    /**
     * Every callback is a no-op by default, so a subclass overrides only what it needs; each one
     * receives the view and the detector's event.
     */
    public static class OnImageGestureListener {
        public void onDoubleTap(GestureImageView view, MotionEvent e) {
        }

        public void onLongPress(GestureImageView view, MotionEvent e) {
        }

        public void onSingleTapUp(GestureImageView view, MotionEvent e) {
        }
    }
}
