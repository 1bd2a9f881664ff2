/*
 * Draws the selected span across the full width: the outside is dimmed, thin white bars run along
 * the top and bottom of the span, and the two cursor bitmaps are stretched to the view height.
 * Duration and span are kept in milliseconds, and fraction turns them into 0..1 of the width for
 * both drawing and hit testing. A drag begins only with an ACTION_DOWN close enough to a handle.
 * Each later MOVE or UP moves that handle, writes the new time back and reports both fractions to
 * the listener.
 */
package com.syneno.video.collage.collagemaker.selector.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-handle range bar over the clip's thumbnail strip. Its width stands for the whole clip; the
 * handles mark the kept range and report it as fractions 0..1 of the clip. The handles do not
 * cross. Touches away from a handle are left to the views below.
 */
public class SW_VideoCutSeekBar extends View {
    /**
     * Milliseconds; a value of 0 or less makes every fraction 0, so both handles sit at the left
     * edge.
     */
    private int duration = 100;
    private int selectStart = 0;
    private int selectEnd = 100;
    private Bitmap leftCursor;
    private Bitmap rightCursor;
    private OnSeekChangeListener listener;
    /** 1 while the left handle is dragged, 2 for the right one, 0 otherwise. */
    private int dragging = 0;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();

    public interface OnSeekChangeListener {
        void onSeekChange(SW_VideoCutSeekBar seekBar, float minValue, float maxValue, boolean isMin);
    }

    public SW_VideoCutSeekBar(Context context) {
        this(context, null);
    }

    public SW_VideoCutSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
    }

    public void setVideoDuration(int ms) {
        this.duration = ms;
        invalidate();
    }

    public void setSelectRange(int startMs, int endMs) {
        this.selectStart = startMs;
        this.selectEnd = endMs;
        invalidate();
    }

    public void setCursorBitmaps(Bitmap left, Bitmap right) {
        this.leftCursor = left;
        this.rightCursor = right;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Drops the cursor bitmaps; their owner recycles them. */
    public void release() {
        leftCursor = null;
        rightCursor = null;
    }

    /**
     * Clamped to 0..1, so times outside the clip pin a handle to an edge: with duration 10000,
     * 2500 ms gives 0.25 and 12000 ms gives 1.
     */
    private float fraction(int ms) {
        if (duration <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(1, ms / (float) duration));
    }

    /**
     * Scales the bitmap to the view height and keeps its aspect, e.g. a 20x80 bitmap in a 40 px
     * high view is 10 px wide; without a usable bitmap, a quarter of the height is still used for
     * hit testing.
     */
    private int cursorWidth(Bitmap cursor) {
        if (cursor == null || cursor.isRecycled() || cursor.getHeight() == 0) {
            return getHeight() / 4;
        }
        return cursor.getWidth() * getHeight() / cursor.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int left = (int) (fraction(selectStart) * w);
        int right = (int) (fraction(selectEnd) * w);
        canvas.drawRect(0, 0, left, h, dimPaint);
        canvas.drawRect(right, 0, w, h, dimPaint);
        canvas.drawRect(left, 0, right, 3, framePaint);
        canvas.drawRect(left, h - 3, right, h, framePaint);
        drawCursor(canvas, leftCursor, left, cursorWidth(leftCursor));
        // The right cursor ends at the span's right edge, so both cursors sit inside the kept
        // span.
        drawCursor(canvas, rightCursor, right - cursorWidth(rightCursor), cursorWidth(rightCursor));
    }

    private void drawCursor(Canvas canvas, Bitmap cursor, int x, int width) {
        if (cursor != null && !cursor.isRecycled()) {
            canvas.drawBitmap(cursor, null, new Rect(x, 0, x + width, getHeight()), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth();
        if (w <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float left = fraction(selectStart) * w;
                float right = fraction(selectEnd) * w;
                // Touches farther than 1.5 of the wider cursor's width from both handles are
                // refused, which leaves them to the views below.
                float slop = Math.max(cursorWidth(leftCursor), cursorWidth(rightCursor)) * 1.5f;
                float toLeft = Math.abs(x - left);
                float toRight = Math.abs(x - right);
                if (Math.min(toLeft, toRight) > slop) {
                    return false;
                }
                // The nearest handle wins; on a tie, with both handles at one spot, a touch left
                // of them takes the left handle and any other takes the right.
                dragging = toLeft < toRight || (toLeft == toRight && x < left) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragging == 0) {
                    return false;
                }
                // The finger position becomes a 0..1 value, and the dragged handle is clamped
                // against the other so min never exceeds max.
                float value = Math.max(0, Math.min(1, x / w));
                float min = fraction(selectStart);
                float max = fraction(selectEnd);
                if (dragging == 1) {
                    min = Math.min(value, max);
                    // Stored back in ms and truncated, e.g. 0.333 of 10000 gives 3330.
                    selectStart = (int) (min * duration);
                } else {
                    max = Math.max(value, min);
                    selectEnd = (int) (max * duration);
                }
                boolean isMin = dragging == 1;
                // UP still applies and reports the final position before the drag ends.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dragging = 0;
                }
                invalidate();
                if (listener != null) {
                    listener.onSeekChange(this, min, max, isMin);
                }
                return true;
            // Cancel drops the drag without moving or reporting anything.
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
            default:
                // Other actions are consumed only while a drag is under way.
                return dragging != 0;
        }
    }
}
