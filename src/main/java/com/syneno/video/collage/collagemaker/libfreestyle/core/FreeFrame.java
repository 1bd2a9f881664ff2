/*
 * Wraps one collage photo, with its CollageItemData and CollageTransform, and draws and moves it
 * on a shared canvas. setBitmap must run before draw or touches do anything useful, because it
 * sets the displayed bitmap and seeds the transform with that bitmap's bounds. draw paints the
 * photo through the transform matrix, then an optional border, then two corner handles while
 * selected. Drawing the handles also stores their hit rectangles on the transform, and
 * onTouchEvent later tests those rectangles. onTouchEvent passes every event to a GestureDetector
 * for tap callbacks and turns drags, pinches and end-handle drags into translate, scale and rotate
 * calls on the transform.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.syneno.video.collage.collagemaker.common.image2.AngleCalculator;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;

public class FreeFrame {

    /**
     * Holds the position of the previous touch event, not of the original down. Each handled move
     * updates it, so drags and handle turns apply per-event deltas.
     */
    private float touchStartX, touchStartY;
    /**
     * A pointer-up sets this, so the next single-finger move only re-anchors instead of
     * translating.
     */
    private boolean skipNextMove = false;
    /**
     * Baselines for the previous scale and rotate step. Zero means there is no baseline yet, so
     * the next move only records values.
     */
    private float lastDistance, lastAngle;
    /**
     * Side length in pixels of the square corner handles, set through setCornerBitmaps.
     */
    private int cornerSize;
    /**
     * Set on ACTION_DOWN and cleared on up or cancel. These flags decide which gesture a move
     * performs and which tap gets reported.
     */
    private boolean touchOnStartCorner;
    private boolean touchOnEndCorner;
    private Bitmap startCornerBitmap, endCornerBitmap;
    private CollageItemData frame;
    private Paint bitmapPaint;
    private Paint borderPaint;
    /**
     * Static, and every constructor overwrites it with 5dp converted to pixels for its context.
     * SWFreeCollageView falls back to it when no frame exists.
     */
    public static int defaultFrameWidth;
    private boolean touchOnContent;
    /**
     * Last known view size from updateSize. It stays zero until the first call, and that zero is
     * how rescaling is skipped on the first layout.
     */
    private int viewWidth, viewHeight;

    /**
     * Receives taps: onCornerTap for the start handle, onContentTap for the photo itself.
     */
    public interface FrameTouchListener {
        void onCornerTap(FreeFrame freeFrame);
        void onContentTap(FreeFrame freeFrame);
    }
    private FrameTouchListener listener;

    /**
     * Straight-line distance, so (0,0) and (3,4) give 5.
     */
    private float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.sqrt((x0-x1)*(x0-x1) + (y0-y1)*(y0-y1));
    }

    /**
     * The first point shares y0 and sits at x = 2*x0, so it lies on the horizontal line through
     * pointer 0. For example, x0 = 100, y0 = 50 gives (200, 50). Pointer 0 is passed as the third
     * point, and when x0 is 0 the first point coincides with it.
     */
    private float angle(float x0, float y0, float x1, float y1) {
        return AngleCalculator.angleBetween(new float[] {x0*2, y0}, new float[]{x1, y1}, new float[] {x0, y0});
    }

    /**
     * Starts with a transparent stroke, so draw skips the border until setFrameColor picks a
     * visible color. It also creates an empty outline Path that later steps reuse.
     */
    public FreeFrame(Context context) {

        frame = new CollageItemData();
        frame.setTransform(new CollageTransform());
        frame.setStrokeColor(Color.TRANSPARENT); // Màu mặc định của viền: trong suot
        defaultFrameWidth = DensityUtils.dpToPx(context, 5f);
        frame.setStrokeWidth(defaultFrameWidth);
        frame.setOutlinePath(new Path());

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        gestureDetector = new GestureDetector(context, new TapListener());

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(frame.getStrokeColor());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(frame.getStrokeWidth());
    }

    /**
     * Needs a non-null filtered bitmap. It sets the transform's source points to the bitmap
     * rectangle and rebuilds the outline in bitmap coordinates, so a 400x300 bitmap gives points
     * (0,0)-(400,300).
     */
    private void resetBoundsPath() {
        CollageTransform transform = frame.getTransform();
        Bitmap bitmap = frame.getFilteredBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        transform.setPoints(0, 0, width, height);

        Path path = frame.getOutlinePath();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.lineTo(0, 0);
        path.close();
    }

    /**
     * Maps the four source corners through the transform, so the border follows any rotation and
     * scale. Each draw overwrites the shared outline path with these screen coordinates.
     */
    private void drawBorder(Canvas canvas) {

        CollageTransform transform = frame.getTransform();

        float[] tl, bl, tr, br;
        tl = transform.getMappedTopLeft();
        bl = transform.getMappedBottomLeft();
        tr = transform.getMappedTopRight();
        br = transform.getMappedBottomRight();

        Path path = frame.getOutlinePath();
        path.reset();
        path.moveTo(tl[0], tl[1]);
        path.lineTo(tr[0], tr[1]);
        path.lineTo(br[0], br[1]);
        path.lineTo(bl[0], bl[1]);
        path.lineTo(tl[0], tl[1]);
        path.close();

        canvas.drawPath(path, borderPaint);
    }

    /**
     * Centres a cornerSize square on the mapped top-left and bottom-right corners. With cornerSize
     * 40 and the top-left mapped to (100,100), the start rect is (80,80)-(120,120).
     */
    private void drawCorners(Canvas canvas) {
        CollageTransform transform = frame.getTransform();
        float[] topLeft = transform.getMappedTopLeft();
        float[] bottomRight = transform.getMappedBottomRight();

        float startCornerX = topLeft[0] - (cornerSize >> 1);
        float startCornerY = topLeft[1] - (cornerSize >> 1);
        float startCornerXX = startCornerX + cornerSize;
        float startCornerYY = startCornerY + cornerSize;

        // Each rect is created once and stored on the transform so onTouchEvent can hit-test it.
        // Until the first draw while selected they stay null, and corner touches are not detected.
        RectF startCorner = transform.getStartCornerRect();
        if (startCorner == null) {
            startCorner = new RectF();
            transform.setStartCornerRect(startCorner);
        }
        startCorner.set(startCornerX, startCornerY, startCornerXX, startCornerYY);
        canvas.drawBitmap(startCornerBitmap, null, startCorner, null);

        float endCornerX = bottomRight[0] - (cornerSize >> 1);
        float endCornerY = bottomRight[1] - (cornerSize >> 1);
        float endCornerXX = endCornerX + cornerSize;
        float endCornerYY = endCornerY + cornerSize;

        RectF endCorner = transform.getEndCornerRect();
        if (endCorner == null) {
            endCorner = new RectF();
            transform.setEndCornerRect(endCorner);
        }
        endCorner.set(endCornerX, endCornerY, endCornerXX, endCornerYY);
        canvas.drawBitmap(endCornerBitmap, null, endCorner, null);
    }

    public CollageItemData getFrame() {
        return frame;
    }

    /*****************************  Public method  ******************************/
    public void setFrameColor(int color) {
        // Changes both the paint and the stored data. Color.TRANSPARENT makes draw skip the border
        // entirely.
        borderPaint.setColor(color);
        frame.setStrokeColor(color);
    }
    /**
     * Keeps the untouched original on the data and shows the same bitmap through updateBitmap,
     * which also sets the bounds on first use.
     */
    public void setBitmap(Bitmap bitmap) {
        frame.setOriginalBitmap(bitmap);
        updateBitmap(bitmap);
    }
    /**
     * Both bitmaps are drawn scaled into cornerSize squares, so their own sizes do not matter.
     */
    public void setCornerBitmaps(Bitmap startCornerBmp, Bitmap endCornerBmp, int size) {
        this.startCornerBitmap = startCornerBmp;
        this.endCornerBitmap = endCornerBmp;
        this.cornerSize = size;
    }
    /**
     * Draws nothing until a filtered bitmap exists. The drawing order puts the border above the
     * photo and the handles above both.
     */
    public void draw(Canvas canvas) {
        if (frame.getFilteredBitmap() == null) {
            return;
        }

        canvas.drawBitmap(frame.getFilteredBitmap(), frame.getTransform().getMatrix(), bitmapPaint);

        // A zero width or a transparent color skips the border, and transparent is the default.
        if (frame.getStrokeWidth() > 0 && frame.getStrokeColor() != Color.TRANSPARENT) {
            drawBorder(canvas);
        }

        if (frame.isSelected()) {
            drawCorners(canvas);
        }
    }
    public void setListener(FrameTouchListener listener) {
        this.listener = listener;
    }

    /**
     * The start handle wins over content when a touch hit both. A tap on the end handle reports
     * nothing, and the tap is consumed even when no listener is set.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (listener != null) {
                if (touchOnStartCorner) {
                    listener.onCornerTap(FreeFrame.this);
                } else if (touchOnContent) {
                    listener.onContentTap(FreeFrame.this);
                }
            }
            return true;
        }
    }

    /**
     * Moves the mapped centre proportionally so the frame stays at the same relative spot when the
     * view is resized; the frame itself is not scaled. For example, going from 1000x500 to 500x500
     * with the centre at (400,250) gives a new centre of (200,250), a translation of (-200,0).
     */
    public void updateSize(boolean changed, int left, int top, int right, int bottom) {
        int newWidth = right - left;
        int newHeight = bottom - top;

        if (changed) {
            // Skipped on the first layout, while the stored size is still zero, which also avoids
            // dividing by zero.
            if (viewWidth > 0 && viewHeight > 0) {
                if (newWidth != viewWidth || newHeight != viewHeight) {
                    // Change center
                    CollageItemData frame = getFrame();
                    float[] mc = frame.getTransform().getMappedCenter();
                    float newX = mc[0] / viewWidth * newWidth;
                    float newY = mc[1] / viewHeight * newHeight;

                    float dx = newX - mc[0];
                    float dy = newY - mc[1];

                    frame.getTransform().translate(dx, dy);
                }
            }
        }
        // Stored even when changed is false, so the next real change is measured from the latest
        // size.
        viewWidth = newWidth;
        viewHeight = newHeight;
    }

    private GestureDetector gestureDetector;
    /**
     * Returns true when the event was used. On ACTION_DOWN that means the touch hit the photo or a
     * handle; up, cancel and unselected moves return false.
     */
    public boolean onTouchEvent(MotionEvent event) {
        CollageTransform transform = frame.getTransform();
        float x,y,dx,dy,distance, angle;

        // The detector gets every event first, so single taps are recognised whatever the switch
        // below returns.
        gestureDetector.onTouchEvent(event);
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchOnStartCorner = false;
                touchOnEndCorner = false;
                touchOnContent = false;
                skipNextMove = false;
                lastDistance = 0;
                lastAngle = 0;

                x = event.getX();
                y = event.getY();
                touchStartX = x;
                touchStartY = y;

                if (frame.isSelected()) {
                    // Handles are hit-tested only while selected, and the start handle is checked
                    // first, so an overlap counts as the start handle. The content test below is
                    // independent, so one touch can set both a handle flag and touchOnContent.
                    if (transform.getStartCornerRect() != null && transform.getStartCornerRect().contains(x, y)) {
                        touchOnStartCorner = true;
                    } else if (transform.getEndCornerRect() != null && transform.getEndCornerRect().contains(x, y)) {
                        touchOnEndCorner = true;
                    }
                }

                if (transform.containsPoint(x, y)) {
                    touchOnContent = true;
                }

                return touchOnContent || touchOnStartCorner || touchOnEndCorner;

            case MotionEvent.ACTION_POINTER_UP:
                // getX() follows pointer index 0, which may now be a different finger. Skipping
                // one move avoids a jump, and the next pinch takes new baselines.
                skipNextMove = true;
                lastDistance = 0;
                lastAngle = 0;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchOnStartCorner = false;
                touchOnEndCorner = false;
                touchOnContent = false;
                skipNextMove = false;
                lastDistance = 0;
                lastAngle = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!frame.isSelected()) { // Neu frame khong duoc chon -> bo qua su kien
                    break;
                }

                // Dragging the end handle turns the frame about its mapped centre by the angle
                // between the previous and current touch. It also scales the frame by how much the
                // distance to the centre changed.
                if (touchOnEndCorner) { // Action end corner
                    x = event.getX();
                    y = event.getY();

                    // Tinh tam cua Frame
                    float[] mc = frame.getTransform().getMappedCenter();
                    float originX = mc[0];
                    float originY = mc[1];

                    // Tinh goc xoay quanh tam
                    float[] a = new float[2]; a[0] = touchStartX; a[1] = touchStartY;
                    float[] b = new float[2]; b[0] = x; b[1] = y;
                    angle = AngleCalculator.angleBetween(a,b,mc);

                    // Tinh khoang cach tu diem cham toi tam
                    distance = distance(x, y, originX, originY);

                    // The first move after a down only records lastDistance. Later, moving from
                    // 100px to 120px away from the centre scales by 1.2.
                    if (lastDistance > 0 && distance > 0) {
                        float scalePercent = distance / lastDistance;
                        transform.scale(scalePercent, scalePercent);
                    }

                    // This range test also rejects NaN, since every comparison with NaN is false.
                    if (angle >= -360 && angle <= 360) {
                        transform.rotate(angle);
                    }

                    lastDistance = distance;

                    touchStartX = x;
                    touchStartY = y;
                    return true;
                }


                // Pinch runs for any second pointer while selected, wherever the gesture began,
                // and uses only pointers 0 and 1.
                if (event.getPointerCount() > 1) {
                    float x0, y0, x1, y1, newDist, newAngle;
                    x0 = event.getX(0);
                    y0 = event.getY(0);
                    x1 = event.getX(1);
                    y1 = event.getY(1);

                    newDist = distance(x0,y0,x1,y1);
                    newAngle = angle(x0,y0,x1,y1);

                    // Scales by the ratio of finger spans, so a span growing from 200 to 250 gives
                    // 1.25.
                    if (lastDistance > 0) {
                        float scalePercent = newDist / lastDistance;
                        transform.scale(scalePercent, scalePercent);
                    }
                    // A lastAngle of exactly 0 counts as no baseline, so that move records the
                    // angle without rotating.
                    if (lastAngle != 0) {
                        float rotateAngle = newAngle - lastAngle ;
                        transform.rotate(rotateAngle);
                    }

                    lastDistance = newDist;
                    lastAngle = newAngle;
                    return true;
                }

                // A single finger that started off the photo moves nothing but still consumes the
                // event.
                if (!touchOnContent) { // Action content
                    return true;
                }

                x = event.getX();
                y = event.getY();

                // Clearing the flag here means only one move after a pointer-up is skipped; the
                // anchor below still updates.
                if (skipNextMove) {
                    skipNextMove = false;
                } else {
                    dx = x - touchStartX;
                    dy = y - touchStartY;
                    transform.translate(dx, dy);
                }

                touchStartX = x;
                touchStartY = y;
                return true;

            default: break;
        }
        return false;
    }

    /**
     * A width of 0 hides the border, because draw requires a positive stroke width.
     */
    public void setFrameWidth(int width) {
        borderPaint.setStrokeWidth(width);
        frame.setStrokeWidth(width);
    }

    /**
     * Swaps the displayed bitmap. Bounds are reset on first use or when the size changes, and kept
     * when the size matches, so a same-size filtered copy keeps its position, scale and rotation.
     */
    public void updateBitmap(Bitmap newBitmap) {

        int width0, height0, width1, height1;
        Bitmap oldBitmap = frame.getFilteredBitmap();
        if (oldBitmap == null) {
            frame.setFilteredBitmap(newBitmap);
            resetBoundsPath();
            return;
        }

        width0 = oldBitmap.getWidth();
        height0 = oldBitmap.getHeight();
        width1 = newBitmap.getWidth();
        height1 = newBitmap.getHeight();

        frame.setFilteredBitmap(newBitmap);
        if (width0 != width1 || height0 != height1) {
            resetBoundsPath();
        }
    }
}
