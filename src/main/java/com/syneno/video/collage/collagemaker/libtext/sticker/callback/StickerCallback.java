package com.syneno.video.collage.collagemaker.libtext.sticker.callback;

import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerBase;

/**
 * Sticker events as the editors' views and their listeners hear them from SWStickerCanvasView.
 */
public interface StickerCallback {
    void onStickerSelected(StickerBase sticker);

    /** A press on a sticker. */
    void onStickerChanged(StickerBase sticker);

    /** The delete handle was pressed. */
    void onStickerDeleted();

    /** A double tap. */
    void onStickerEdited();

    void onNoStickerSelected();

    /** The selected sticker is being moved, rotated or scaled. */
    void onStickerReleased();
}
