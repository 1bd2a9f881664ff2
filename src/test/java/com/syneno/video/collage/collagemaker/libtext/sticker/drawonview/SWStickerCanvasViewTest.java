/*
 * Exercises the sticker canvas through a SquareView host. Stickers are placed, moved by dragging,
 * scaled and turned with the corner handle, and removed with the delete handle. The output is
 * rendered at twice the view size, and lock-all is checked on both canvas kinds. Touch helpers
 * feed synthetic MotionEvents, and a StickerCallback records each selected sticker and counts
 * deletions.
 */
package com.syneno.video.collage.collagemaker.libtext.sticker.drawonview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.video.collage.collagemaker.libsquare.core.SquareView;
import com.syneno.video.collage.collagemaker.libtext.sticker.callback.StickerCallback;
import com.syneno.video.collage.collagemaker.libtext.sticker.canvas.StickerCanvas;
import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerBase;
import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SWStickerCanvasViewTest {
    private SWStickerCanvasView view;
    private final List<StickerBase> selected = new ArrayList<>();
    private int deleted;
    private long time = 1000;

    private boolean touch(int action, float x, float y) {
        // Each event gets a later timestamp, 1000 ms after the previous one; both down time and
        // event time use it, with meta state 0.
        time += 1000;
        return view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /**
     * Sends a down, a move to the midpoint, a move to the end and an up. It returns whether the
     * down was consumed, that is, whether it hit a sticker.
     */
    private boolean drag(float x0, float y0, float x1, float y1) {
        boolean hit = touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
        return hit;
    }

    @Test
    public void stickersOnTheSquareEditor() {
        SquareView host = new SquareView(RuntimeEnvironment.getApplication());
        host.addStickerListener(new StickerCallback() {
            public void onStickerSelected(StickerBase sticker) { selected.add(sticker); }
            public void onStickerChanged(StickerBase sticker) { }
            public void onStickerDeleted() { deleted++; }
            public void onStickerEdited() { }
            public void onNoStickerSelected() { }
            public void onStickerReleased() { }
        });
        // Exact 400x400 measure and layout give the canvas its size before any sticker is placed
        // relative to it.
        host.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, 400, 400);
        view = host.getBMStickerCanvasView();

        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A quarter of the view wide, centred: 150..250. Dragged by (-100, -100) to 50..150.
        host.setStickerBitmap(red);
        assertTrue(drag(200, 200, 100, 100));
        assertEquals(red, selected.get(0).getBitmap());

        Bitmap halves = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.GREEN);
        // Stride 100, width 100 and height 200 paint the left 100 columns blue, so the left half
        // is blue and the right half green.
        halves.setPixels(blue(100 * 200), 0, 100, 0, 0, 100, 200);
        host.setStickerBitmap(halves);
        // A zero-length drag at the center only selects the newly added sticker.
        assertTrue(drag(200, 200, 200, 200));
        assertEquals(halves, selected.get(1).getBitmap());
        // The bottom-right handle at (250, 250) dragged to (100, 300): twice as far from the
        // centre and a quarter turn clockwise, so the sticker covers 100..300, blue half on top,
        // and the handles turn with it: rotate/scale to (100, 300), delete to (300, 100).
        assertTrue(drag(250, 250, 100, 300));
        // A touch on no sticker is left to the views below.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 350, 30));

        // The saved picture at twice the view's size: white ground, stickers at their places,
        // no selection frame or handle.
        Bitmap result = host.renderBitmap(800, 800);
        // Output coordinates are twice the view coordinates. The red sticker at 50..150 maps to
        // 100..300, so (120,120) is red and (80,80) is white. (400,300) is view (200,150), inside
        // the turned sticker's blue top half, and (400,500) is view (200,250), inside the green
        // half. (188,612) is view (94,306), just outside the 100..300 square where a handle would
        // sit, and it stays white.
        assertEquals(Color.RED, result.getPixel(120, 120));
        assertEquals(Color.WHITE, result.getPixel(80, 80));
        assertEquals(Color.BLUE, result.getPixel(400, 300));
        assertEquals(Color.GREEN, result.getPixel(400, 500));
        assertEquals(Color.WHITE, result.getPixel(188, 612));

        // Selected again, then its delete handle at (300, 100).
        assertTrue(drag(200, 200, 200, 200));
        // (298,102) lies within reach of the delete handle at (300,100); the down must be
        // consumed.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 298, 102));
        touch(MotionEvent.ACTION_UP, 298, 102);
        assertEquals(1, deleted);
        result = host.renderBitmap(800, 800);
        // The turned sticker is gone, while the red one is still drawn.
        assertEquals(Color.WHITE, result.getPixel(400, 300));
        assertEquals(Color.RED, result.getPixel(120, 120));
    }

    @Test
    public void lockingAllLocksEveryStickerAndUnlockingUnlocksThem() {
        // The same lock and unlock rule is checked on the base StickerCanvas and on
        // DrawOnViewStickerCanvas.
        for (StickerCanvas canvas : new StickerCanvas[] {new StickerCanvas(), new DrawOnViewStickerCanvas()}) {
            canvas.addSticker(new StickerItem(new StickerBase(0), new Matrix(), new Matrix(), new Matrix()));
            canvas.setAllLocked(true);
            assertEquals(0, canvas.countUnlocked());
            canvas.setAllLocked(false);
            assertEquals(1, canvas.countUnlocked());
        }
    }

    private static int[] blue(int n) {
        int[] pixels = new int[n];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }
}
