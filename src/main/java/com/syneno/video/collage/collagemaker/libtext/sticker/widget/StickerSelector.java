/*
 * Draws the selection frame and its two handle circles from the selected item's draw matrix, and
 * turns one-finger gestures into changes of that item's matrix. ACTION_DOWN picks a mode,
 * ACTION_MOVE applies it using the previous pointer position kept in lastX and lastY, and
 * ACTION_UP or ACTION_CANCEL ends it. The delete handle is only hit-tested here; acting on it is
 * left to the caller.
 */
package com.syneno.video.collage.collagemaker.libtext.sticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerItem;

/**
 * Frame around the selected sticker with two handles: the bottom-right one rotates and scales
 * the sticker about its centre, the top-left one deletes it. Dragging the sticker moves it.
 */
public class StickerSelector {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ROTATE_ZOOM = 2;

    /**
     * While false, the frame is not drawn and neither handle can be hit.
     */
    public boolean showing;
    private final Context context;
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerItem selected;
    private int mode = NONE;
    private float lastX;
    private float lastY;

    public StickerSelector(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        primaryPaint.setColor(0xFF2196F3);
        secondaryPaint.setColor(0xFFF44336);
    }

    public Context getContext() {
        return context;
    }

    public void setSelected(StickerItem item) {
        selected = item;
        // A gesture in progress does not carry over to the newly selected item.
        mode = NONE;
    }

    public StickerItem getSelected() {
        return selected;
    }

    public void draw(Canvas canvas) {
        if (!showing || selected == null) {
            return;
        }
        int w = selected.getSticker().getWidth();
        int h = selected.getSticker().getHeight();
        // Corners in sticker pixels, in the order top-left, top-right, bottom-right, bottom-left.
        // After mapping, p[4], p[5] is the bottom-right corner and p[0], p[1] the top-left.
        float[] p = {0, 0, w, 0, w, h, 0, h};
        selected.getDrawMatrix().mapPoints(p);
        Path frame = new Path();
        frame.moveTo(p[0], p[1]);
        frame.lineTo(p[2], p[3]);
        frame.lineTo(p[4], p[5]);
        frame.lineTo(p[6], p[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        canvas.drawCircle(p[4], p[5], handleRadius, primaryPaint);
        canvas.drawCircle(p[0], p[1], handleRadius, secondaryPaint);
    }

    public boolean hitsPrimaryHandle(int x, int y) {
        return selected != null && hits(selected.mapPoint(selected.getSticker().getWidth(), selected.getSticker().getHeight()), x, y);
    }

    public boolean hitsSecondaryHandle(int x, int y) {
        return selected != null && hits(selected.mapPoint(0, 0), x, y);
    }

    private boolean hits(float[] handle, int x, int y) {
        return showing && Math.hypot(x - handle[0], y - handle[1]) <= handleRadius;
    }

    /**
     * Returns true while it moves, rotates or scales the selected sticker.
     */
    public boolean onTouch(MotionEvent event) {
        if (selected == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The rotate handle wins over the sticker body where they overlap.
                if (hitsPrimaryHandle((int) x, (int) y)) {
                    mode = ROTATE_ZOOM;
                } else if (selected.contains(x, y)) {
                    mode = DRAG;
                } else {
                    mode = NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moves by the pointer's change since the previous event; the first move
                    // measures from the down position.
                    selected.getMatrix().postTranslate(x - lastX, y - lastY);
                } else if (mode == ROTATE_ZOOM) {
                    rotateAndZoom(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returns before lastX and lastY are updated; the next gesture sets them again on
                // its ACTION_DOWN.
                boolean handled = mode != NONE;
                mode = NONE;
                return handled;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return mode != NONE;
    }

    /**
     * Turns and scales about the sticker's centre by the angle and distance the finger moved
     * around it. The move offsets only shift the centre.
     */
    private void rotateAndZoom(float x, float y) {
        float[] c = selected.mapPoint(selected.getSticker().getWidth() / 2f, selected.getSticker().getHeight() / 2f);
        double before = Math.hypot(lastX - c[0], lastY - c[1]);
        // A previous point on the centre would divide by zero, so that move is skipped.
        if (before == 0) {
            return;
        }
        // Example: centre (500, 500), previous (600, 500), now (500, 700). The distance goes from
        // 100 to 200, giving scale 2, and the angle goes from 0° to 90°.
        float scale = (float) (Math.hypot(x - c[0], y - c[1]) / before);
        // Crossing the ±180° line gives a difference near ±360°, which turns the sticker to the
        // same place as the small angle would.
        float degrees = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]));
        // getMatrix excludes moveX and moveY, so subtracting them takes the pivot back into that
        // matrix's space.
        float px = c[0] - selected.moveX;
        float py = c[1] - selected.moveY;
        selected.getMatrix().postRotate(degrees, px, py);
        selected.getMatrix().postScale(scale, scale, px, py);
    }
}
