/*
 * Draws the same layers as the base sticker canvas directly onto a caller's canvas, but without
 * clearing it first and without skipping stickers whose visible flag is false. enable, disable,
 * addSticker and removeSticker here do not take the locks the base versions use. setAllLocked
 * keeps the base behaviour of synchronizing on the list.
 */
package com.syneno.video.collage.collagemaker.libtext.sticker.drawonview;

import android.graphics.Canvas;

import com.syneno.video.collage.collagemaker.libtext.sticker.canvas.StickerCanvas;
import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerItem;

import java.util.LinkedList;

public class DrawOnViewStickerCanvas extends StickerCanvas {

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void draw(Canvas canvas) {
        // Because nothing is cleared first, a disabled canvas leaves the caller's existing pixels
        // in place.
        if (!enabled) {
            return;
        }
        if (backgroundLayer != null) {
            backgroundLayer.draw(canvas);
        }
        if (stickers != null) {
            for (int i = 0; i < stickers.size(); i++) {
                StickerItem stickerItem = stickers.get(i);
                // Invisible stickers are drawn too, although the base hit tests still skip them.
                stickerItem.draw(canvas);
            }

        }
        if (selector != null) {
            selector.draw(canvas);
        }
        if (overlay != null) {
            overlay.draw(canvas);
        }
    }

    @Override
    public void addSticker(StickerItem stickerItem) {
        ((LinkedList<StickerItem>) stickers).addLast(stickerItem);
    }

    @Override
    public void setAllLocked(boolean lock) {
        if (stickers != null) {
            synchronized (stickers) {
                if (stickers.size() > 0) {
                    for (int i = 0; i < stickers.size(); i++) {
                        StickerItem stickerItem = stickers.get(i);
                        if (stickerItem.getSticker().isLocked() != lock) {
                            stickerItem.getSticker().setLocked(lock);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public void removeSticker(StickerItem sticker) {
        stickers.remove(sticker);
    }
}
