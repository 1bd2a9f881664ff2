/*
 * Fits a crop rectangle of the target ratio into the padded area, draws the dimming, grid and
 * frame around it, and in freestyle mode lets its corners be dragged. Layout fills bounds, and
 * setupCropBounds fits the rectangle. updateCropRect then rebuilds the dim path and passes the
 * rectangle to cropImageView, which may re-place the image. During a corner drag only the drawing
 * follows the finger; the image view gets the rectangle on lift.
 */
package com.syneno.video.collage.collagemaker.libucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop rectangle over the image: everything outside it is dimmed, and it can show a frame and
 * a grid. The rectangle is the largest one of the target ratio inside the padding; in freestyle
 * mode its corners can be dragged. Each new rectangle is handed to the image view.
 */
public class SWOverlayView extends View {

    /**
     * Set by SWCropView; without it the rectangle is only drawn.
     */
    SWGestureCropImageView cropImageView;

    /**
     * The view's area inside its padding, filled on layout and empty until then.
     */
    private final RectF bounds = new RectF();
    private final RectF cropViewRect = new RectF();
    private final Path dimPath = new Path();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint();
    private final Paint gridPaint = new Paint();
    /**
     * Both sizes are in pixels: 30 dp and 50 dp scaled by the display density.
     */
    private final float touchRadius;
    private final float minCropSize;

    private float targetAspectRatio;
    private boolean freestyleCropEnabled;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private int cropGridRowCount = 2;
    private int cropGridColumnCount = 2;
    /**
     * -1 when no corner is held; otherwise 0 is top-left, 1 top-right, 2 bottom-right and 3
     * bottom-left, the same order as the corners array below.
     */
    private int touchCorner = -1;

    public SWOverlayView(Context context) {
        this(context, null);
    }

    public SWOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 30 * density;
        minCropSize = 50 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
        this.freestyleCropEnabled = freestyleCropEnabled;
    }

    public void setDimmedColor(int color) {
        dimPaint.setColor(color);
    }

    /**
     * This and the other style setters only store a value, without a redraw; a new dim shape shows
     * only after the rectangle is next rebuilt.
     */
    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
    }

    public void setCropFrameColor(int color) {
        framePaint.setColor(color);
    }

    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
    }

    public void setCropGridRowCount(int count) {
        this.cropGridRowCount = count;
    }

    public void setCropGridColumnCount(int count) {
        this.cropGridColumnCount = count;
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
    }

    public void setCropGridStrokeWidth(int width) {
        gridPaint.setStrokeWidth(width);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        // Before the first layout the bounds are empty, so the ratio is only stored, and onLayout
        // builds the rectangle later.
        if (!bounds.isEmpty()) {
            setupCropBounds();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change in size or position recomputes the bounds, so a relayout at the same size
        // keeps a dragged freestyle rectangle.
        if (changed) {
            bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            if (targetAspectRatio > 0) {
                setupCropBounds();
            }
        }
    }

    private void setupCropBounds() {
        float width = bounds.width();
        float height = bounds.height();
        // Example: bounds of 1000x800 with ratio 1 give 1.25 > 1, so the width shrinks to 800.
        // Ratio 2 gives 1.25 < 2, so the height shrinks to 500. Either way the rectangle touches
        // two opposite sides and is centred.
        if (width / height > targetAspectRatio) {
            width = height * targetAspectRatio;
        } else {
            height = width / targetAspectRatio;
        }
        cropViewRect.set(bounds.centerX() - width / 2, bounds.centerY() - height / 2,
                bounds.centerX() + width / 2, bounds.centerY() + height / 2);
        updateCropRect();
    }

    private void updateCropRect() {
        // The path is rebuilt before the image view is told, and that call re-places the image
        // synchronously.
        updateDimPath();
        if (cropImageView != null) {
            cropImageView.setCropRect(cropViewRect);
        }
    }

    private void updateDimPath() {
        dimPath.reset();
        if (circleDimmedLayer) {
            dimPath.addOval(cropViewRect, Path.Direction.CW);
        } else {
            dimPath.addRect(cropViewRect, Path.Direction.CW);
        }
        // Inverse fill paints everything outside the rectangle, or outside its inscribed oval, and
        // leaves the crop area clear.
        dimPath.setFillType(Path.FillType.INVERSE_WINDING);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropViewRect.isEmpty()) {
            return;
        }
        canvas.drawPath(dimPath, dimPaint);
        if (showCropGrid) {
            for (int i = 1; i <= cropGridRowCount; i++) {
                // The lines split the rectangle into count + 1 equal bands; the default of 2 puts
                // them at one third and two thirds.
                float y = cropViewRect.top + cropViewRect.height() * i / (cropGridRowCount + 1);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
            for (int i = 1; i <= cropGridColumnCount; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / (cropGridColumnCount + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
            }
        }
        if (showCropFrame) {
            // Drawn last, so the frame sits on top of the dimming and the grid.
            canvas.drawRect(cropViewRect, framePaint);
        }
    }

    /**
     * In freestyle mode a touch near a corner drags that corner; any other touch goes on to the
     * image below. The image follows the new rectangle when the finger lifts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!freestyleCropEnabled || cropViewRect.isEmpty()) {
            // Returning false lets the touch fall through to the image view below.
            return false;
        }
        // The finger is clamped to the padded area, so a dragged corner cannot leave it.
        float x = Math.max(bounds.left, Math.min(event.getX(), bounds.right));
        float y = Math.max(bounds.top, Math.min(event.getY(), bounds.bottom));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchCorner = -1;
                float[] corners = {cropViewRect.left, cropViewRect.top, cropViewRect.right, cropViewRect.top,
                        cropViewRect.right, cropViewRect.bottom, cropViewRect.left, cropViewRect.bottom};
                // Only a corner strictly closer than touchRadius is taken, and the closest one if
                // several are. With none, DOWN returns false and the rest of the gesture goes to
                // the image.
                float nearest = touchRadius;
                for (int i = 0; i < 4; i++) {
                    float distance = (float) Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]);
                    if (distance < nearest) {
                        nearest = distance;
                        touchCorner = i;
                    }
                }
                return touchCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (touchCorner != -1) {
                    RectF r = cropViewRect;
                    // The dragged corner moves its two edges, each kept at least minCropSize from
                    // the opposite edge, and the ratio is not kept. Example: with the right edge
                    // at 500 and a 50-pixel minimum, dragging the left edge to 480 stops it at
                    // 450.
                    float left = touchCorner == 0 || touchCorner == 3 ? Math.min(x, r.right - minCropSize) : r.left;
                    float right = touchCorner == 1 || touchCorner == 2 ? Math.max(x, r.left + minCropSize) : r.right;
                    // Corners below 2 are the top ones; 0 and 3 are the left ones.
                    float top = touchCorner < 2 ? Math.min(y, r.bottom - minCropSize) : r.top;
                    float bottom = touchCorner >= 2 ? Math.max(y, r.top + minCropSize) : r.bottom;
                    cropViewRect.set(left, top, right, bottom);
                    updateDimPath();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchCorner != -1) {
                    touchCorner = -1;
                    // Hands the final rectangle to the image view, which recomputes its scale
                    // range and wraps the image to it.
                    updateCropRect();
                }
                return true;
            default:
                return true;
        }
    }
}
