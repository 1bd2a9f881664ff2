/*
 * Events from the sticker engine that SWStickerCanvasView turns into the host's StickerCallback
 * calls, such as onHandleTouched into onStickerDeleted.
 */
package com.syneno.video.collage.collagemaker.libtext.sticker.widget;

import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerBase;

/**
 * Events of the sticker canvas engine.
 */
public interface StickerCallback {
    void onDoubleTap();

    void onStickerTouched(StickerBase sticker);

    void onNothingSelected();

    void onStickerChanging();

    void onHandleTouched();

    void onStickerSelected(StickerBase sticker);
}
