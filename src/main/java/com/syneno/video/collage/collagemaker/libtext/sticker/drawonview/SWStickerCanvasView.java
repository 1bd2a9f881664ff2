/*
 * Owns a DrawOnViewStickerCanvas with its selector and background, all built in initCanvas.
 * initCanvas has to run before the view is sized, drawn or touched, because those paths use the
 * fields it sets. Drawing is delegated to the engine, and the engine and background are kept at
 * the view's size. Engine events are renamed on the way to the host: a handle touch becomes
 * onStickerDeleted, a change in progress becomes onStickerReleased, a touch becomes
 * onStickerChanged and a double tap becomes onStickerEdited.
 */
package com.syneno.video.collage.collagemaker.libtext.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.video.collage.collagemaker.libtext.sticker.callback.StickerCallback;
import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerBase;
import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerItem;
import com.syneno.video.collage.collagemaker.libtext.sticker.widget.StickerBackground;
import com.syneno.video.collage.collagemaker.libtext.sticker.widget.StickerSelector;

/**
 * The sticker layer each editor lays over its picture. It hands touches to the engine and its
 * events to the host's StickerCallback. A touch that starts on no sticker or handle is left to
 * the views below.
 */
public class SWStickerCanvasView extends View implements com.syneno.video.collage.collagemaker.libtext.sticker.widget.StickerCallback {
    private DrawOnViewStickerCanvas canvas;
    private StickerSelector selector;
    private StickerBackground background;
    private StickerCallback callback;

    public SWStickerCanvasView(Context context) {
        super(context);
    }

    public void initCanvas() {
        canvas = new DrawOnViewStickerCanvas();
        selector = new StickerSelector(getContext());
        background = new StickerBackground();
        canvas.setSelector(selector);
        canvas.setBackgroundLayer(background);
        // The view itself receives the engine's events and forwards them to the host callback,
        // which is set later.
        canvas.setListener(this);
        canvas.enable();
    }

    public void refresh() {
        invalidate();
    }

    public void setStickerCallBack(StickerCallback callback) {
        this.callback = callback;
    }

    /**
     * Puts the sticker on top; see StickerItem for how the three matrices combine.
     */
    public void addSticker(StickerBase sticker, Matrix base, Matrix translate, Matrix zoom) {
        canvas.addSticker(new StickerItem(sticker, base, translate, zoom));
        invalidate();
    }

    public void removeCurrentSticker() {
        // Deletes the engine's selected sticker; the host's onStickerDeleted is not raised from
        // here.
        canvas.deleteSelected();
        invalidate();
    }

    /**
     * The stickers at this view's size, without the selection frame.
     */
    public Bitmap getResultBitmap() {
        return canvas.exportBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both the background and the engine track the view's current size.
        background.setSize(w, h);
        canvas.setCanvasSize(w, h);
    }

    @Override
    protected void onDraw(Canvas c) {
        canvas.draw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first event of a gesture decides. Returning false on ACTION_DOWN makes Android
        // send no more events of that gesture here, so they reach the views below.
        boolean hit = true;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Handles are tested before the stickers because a handle circle can reach outside the
            // sticker it belongs to.
            hit = selector.hitsPrimaryHandle(x, y) || selector.hitsSecondaryHandle(x, y)
                    || canvas.findStickerAt(x, y) != null;
        }
        // The engine sees the down event even when it misses, before the view gives the gesture
        // up.
        canvas.onTouch(event);
        invalidate();
        return hit;
    }

    @Override
    public void onDoubleTap() {
        if (callback != null) {
            callback.onStickerEdited();
        }
    }

    @Override
    public void onStickerTouched(StickerBase sticker) {
        if (callback != null) {
            callback.onStickerChanged(sticker);
        }
    }

    @Override
    public void onNothingSelected() {
        if (callback != null) {
            callback.onNoStickerSelected();
        }
    }

    @Override
    public void onStickerChanging() {
        if (callback != null) {
            callback.onStickerReleased();
        }
    }

    @Override
    public void onHandleTouched() {
        if (callback != null) {
            callback.onStickerDeleted();
        }
    }

    @Override
    public void onStickerSelected(StickerBase sticker) {
        if (callback != null) {
            callback.onStickerSelected(sticker);
        }
    }
}
