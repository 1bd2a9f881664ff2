/*
 * Hands rendered text stickers to the SWStickerCanvasView the host sets. As the host's
 * StickerCallback, it also remembers the sticker last selected, so a delete event can release a
 * text sticker's bitmap. setStickerCanvasView must come before addTextSticker, which otherwise
 * drops the sticker.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.textview;

import android.graphics.Matrix;
import android.view.View;

import com.syneno.video.collage.collagemaker.libtext.sticker.callback.StickerCallback;
import com.syneno.video.collage.collagemaker.libtext.sticker.drawonview.SWStickerCanvasView;
import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerBase;
import com.syneno.video.collage.collagemaker.libtext.textsticker.bitmap.TextStickerBitmap;

/**
 * Puts finished texts on the host's sticker canvas and hears the host's sticker events, so a
 * deleted text sticker is released.
 */
public class ShowTextView implements StickerCallback {
    private SWStickerCanvasView canvasView;
    /**
     * Set by onStickerSelected and cleared by a delete and by onNoStickerSelected, so a delete
     * that arrives with nothing selected releases nothing.
     */
    private StickerBase selected;

    public void setStickerCanvasView(SWStickerCanvasView canvasView) {
        this.canvasView = canvasView;
    }

    public SWStickerCanvasView getStickerCanvasView() {
        return canvasView;
    }

    /**
     * Adds the rendered text in the middle of the canvas, scaled down to fit its width.
     */
    public void addTextSticker(TextStickerBitmap sticker) {
        if (canvasView == null || sticker.getWidth() == 0) {
            return;
        }
        // Only shrinks, never enlarges: a 1440 px wide text on a 1080 px canvas gets 0.75, and a
        // 600 px one keeps 1.
        float scale = Math.min(1f, canvasView.getWidth() / (float) sticker.getWidth());
        Matrix zoom = new Matrix();
        zoom.postScale(scale, scale);
        Matrix translate = new Matrix();
        // Centres the unscaled sticker. StickerItem zooms about the sticker's centre, so the
        // sticker stays centred after scaling; for a 1080x1920 canvas and a 1440x200 sticker this
        // is (-180, 860), and at 0.75 the sticker spans x 0..1080.
        translate.postTranslate((canvasView.getWidth() - sticker.getWidth()) / 2f,
                (canvasView.getHeight() - sticker.getHeight()) / 2f);
        canvasView.addSticker(sticker, new Matrix(), translate, zoom);
        canvasView.setVisibility(View.VISIBLE);
        canvasView.refresh();
    }

    @Override
    public void onStickerSelected(StickerBase sticker) {
        selected = sticker;
    }

    @Override
    public void onStickerChanged(StickerBase sticker) {
    }

    @Override
    public void onStickerDeleted() {
        if (selected instanceof TextStickerBitmap) {
            ((TextStickerBitmap) selected).release();
        }
        selected = null;
    }

    @Override
    public void onStickerEdited() {
    }

    @Override
    public void onNoStickerSelected() {
        selected = null;
    }

    @Override
    public void onStickerReleased() {
    }
}
