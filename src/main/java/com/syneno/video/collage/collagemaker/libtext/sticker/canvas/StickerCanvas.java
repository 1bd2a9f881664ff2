/*
 * Keeps an ordered list of sticker items, along with an optional background, selection frame and
 * overlay, and paints them in that order onto an Android Canvas. Touch input enters through
 * onTouch. An ACTION_DOWN is checked against the selector's handles first and then against the
 * stickers from the topmost down, which updates the selection and notifies the listener. After
 * that, each event goes to the gesture detector, if one exists, and then to the selector. The
 * detector is created only by setSelector, and onTouch uses the selector directly, so setSelector
 * must be called before touches arrive. The sticker list is guarded by synchronizing on the list
 * itself, and enabled is guarded by this.
 */
package com.syneno.video.collage.collagemaker.libtext.sticker.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerBase;
import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerItem;
import com.syneno.video.collage.collagemaker.libtext.sticker.widget.StickerBackground;
import com.syneno.video.collage.collagemaker.libtext.sticker.widget.StickerSelector;
import com.syneno.video.collage.collagemaker.libtext.sticker.widget.StickerCallback;

import java.util.LinkedList;
import java.util.List;

public class StickerCanvas {

    protected StickerBackground backgroundLayer;

    /**
     * List order is paint order: index 0 is drawn first and ends up underneath, and hit tests walk
     * from the end so the topmost sticker wins. addSticker casts this field to LinkedList, so it
     * must keep holding one.
     */
    protected List<StickerItem> stickers = new LinkedList<StickerItem>();

    protected StickerSelector selector;

    protected BitmapDrawable overlay;

    protected StickerCallback listener;
    protected GestureDetector gestureDetector;
    /**
     * While false, draw clears the canvas and paints nothing else.
     */
    protected boolean enabled;
    /**
     * This is the item last chosen by a touch or by selectSticker, and onTouch compares against it
     * so onStickerSelected fires only when the choice changes. It can differ from
     * selector.getSelected(), because deleteSelected clears only the selector.
     */
    protected StickerItem selected;


    public void enable() {
        synchronized (this) {
            enabled = true;
        }
    }

    /**
     * Selects the first item whose sticker id equals stickerId and shows the frame. It does
     * nothing if no id matches or no selector is set, and it does not notify the listener.
     */
    public void selectSticker(int stickerId) {
        if (stickers != null) {
            synchronized (stickers) {
                StickerItem stickerItem = null;
                if (stickers.size() > 0) {
                    for (int i = 0; i < stickers.size(); i++) {
                        StickerItem candidate = stickers.get(i);
                        if (candidate != null && candidate.getSticker().id == stickerId) {
                            stickerItem = candidate;
                            break;
                        }
                    }
                }
                if (stickerItem != null) {
                    if (selector == null) {
                        return;
                    }
                    selector.setSelected(stickerItem);
                    selector.showing = true;
                    selected = stickerItem;

                }
            }

        }
    }

    /**
     * Overwrites moveX/moveY with these absolute values rather than adding to them. Stickers with
     * a locked position are left alone.
     */
    public void moveSelected(int moveX, int moveY) {
        StickerItem selectedSticker = selector.getSelected();
        if (selectedSticker != null) {
            if (!selectedSticker.getSticker().isPositionLocked()) {
                selectedSticker.moveX = moveX;
                selectedSticker.moveY = moveY;
            }
        }
    }

    public void draw(Canvas canvas) {
        // The CLEAR mode wipes the previous frame's pixels, so a disabled canvas still comes out
        // fully transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (!enabled) {
            return;
        }
        if (backgroundLayer != null) {
            backgroundLayer.draw(canvas);
        }
        synchronized (stickers) {
            if (stickers != null) {
                for (int i = 0; i < stickers.size(); i++) {
                    StickerItem stickerItem = stickers.get(i);
                    if (stickerItem != null) {
                        if (stickerItem.visible) {
                            stickerItem.draw(canvas);
                        }
                    }
                }
            }
        }
        if (selector != null) {
            selector.draw(canvas);
        }
        if (overlay != null) {
            overlay.draw(canvas);
        }
    }

    /**
     * Appending puts the new sticker on top in paint order and first in hit tests.
     */
    public void addSticker(StickerItem stickerItem) {
        synchronized (stickers) {
            ((LinkedList<StickerItem>) stickers).addLast(stickerItem);
        }
    }

    public void setBackgroundLayer(StickerBackground bg) {
        backgroundLayer = bg;
    }

    public void setSelector(StickerSelector selector) {
        this.selector = selector;
        // The detector is built once, from the first selector's context. Later calls swap the
        // selector but keep this detector.
        if (gestureDetector == null) {
            this.gestureDetector = new GestureDetector(this.selector.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // selectAt already notifies onStickerSelected. Removing and re-adding the item
                    // moves it to the end of the list.
                    StickerItem stickerItem = selectAt(e.getX(), e.getY());
                    if (stickerItem != null) {
                        // Move the tapped sticker to the top of the stack.
                        removeSticker(stickerItem);
                        addSticker(stickerItem);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (listener != null) {
                        listener.onDoubleTap();
                    }
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // This runs on the same ACTION_DOWN that onTouch has just handled, so the
                    // listener can get onStickerSelected followed by onStickerTouched, or
                    // onNothingSelected twice.
                    StickerItem sticker = findStickerAt(e.getX(), e.getY());
                    if (sticker != null) {
                        if (listener != null) {
                            listener.onStickerTouched(sticker.getSticker());
                        }
                    } else {
                        if (listener != null) {
                            listener.onNothingSelected();
                        }
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Drags are only reported here; this method moves nothing.
                    if (listener != null) {
                        listener.onStickerChanging();
                    }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
        }

    }

    public void setListener(StickerCallback listener) {
        this.listener = listener;
    }

    public void setAllLocked(boolean lock) {
        if (stickers != null) {
            synchronized (stickers) {
                if (stickers.size() > 0) {
                    for (int i = 0; i < stickers.size(); i++) {
                        StickerItem stickerItem = stickers.get(i);
                        // Only items whose lock state differs are written.
                        if (stickerItem.getSticker().isLocked() != lock) {
                            stickerItem.getSticker().setLocked(lock);
                        }
                    }
                }
            }
        }
    }

    public boolean onTouch(MotionEvent event) {
        // Hit-test order is primary handle, then secondary handle, then stickers. A down on a
        // handle returns early without reaching the gesture detector or changing the selection,
        // even if a sticker lies under the handle.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (selector.hitsPrimaryHandle((int) event.getX(), (int) event.getY())) {
                if (listener != null) {
                    listener.onStickerChanging();
                }
                return selector.onTouch(event);
            } else if (selector.hitsSecondaryHandle((int) event.getX(), (int) event.getY())) {
                if (listener != null) {
                    listener.onHandleTouched();
                }
                return selector.onTouch(event);
            } else {
                StickerItem item = findStickerAt(event.getX(), event.getY());
                if (item != null) {
                    selector.showing = true;
                    // Tapping the already selected sticker again only refreshes the selector, with
                    // no listener call.
                    if (selected != item) {
                        selected = item;
                        if (listener != null) {
                            listener.onStickerSelected(item.getSticker());
                        }
                    }
                    selector.setSelected(item);
                } else {
                    selector.setSelected(null);
                    selected = null;
                    if (listener != null) {
                        listener.onNothingSelected();
                    }
                }

            }

        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return selector.onTouch(event);
    }

    public StickerItem findStickerAt(float x, float y) {
        // The search walks from the last index down, so the topmost visible sticker containing the
        // point wins. It returns null when none does.
        for (int i = getStickerCount() - 1; i >= 0; i--) {
            StickerItem sticker = stickers.get(i);
            if (sticker.visible && sticker.contains(x, y)) {
                return sticker;
            }
        }

        return null;
    }

    /**
     * Runs the same search as findStickerAt but also notifies the listener. It updates neither
     * selected nor the selector.
     */
    public StickerItem selectAt(float x, float y) {
        for (int i = getStickerCount() - 1; i >= 0; i--) {
            StickerItem sticker = stickers.get(i);
            if (sticker.visible && sticker.contains(x, y)) {
                if (listener != null) {
                    listener.onStickerSelected(sticker.getSticker());
                }
                return sticker;
            }
        }

        return null;
    }

    public void disable() {
        synchronized (this) {
            enabled = false;
        }

    }

    /**
     * Sets the size of the image that exportBitmap produces. Without a background this call has no
     * effect.
     */
    public void setCanvasSize(int width, int height) {
        if (backgroundLayer != null) {
            backgroundLayer.setTargetWidth(width);
            backgroundLayer.setTargetHeight(height);
        }
    }

    public void removeSticker(StickerItem sticker) {
        synchronized (stickers) {
            stickers.remove(sticker);
        }
    }

    public List<StickerItem> getStickers() {
        // This is the live list, not a copy, so callers that change it bypass the canvas's locking
        // unless they synchronize on the list.
        return stickers;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Counts items whose sticker is not locked.
     */
    public int countUnlocked() {
        int count = 0;
        if (stickers != null) {
            if (stickers.size() > 0) {
                for (int i = 0; i < stickers.size(); i++) {
                    if (!stickers.get(i).getSticker().isLocked()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Neither the selected field nor the listener is updated here.
     */
    public void deleteSelected() {
        StickerItem item = selector.getSelected();
        if (item != null) {
            stickers.remove(item);
            selector.setSelected(null);
        }
    }

    public StickerBase getSelectedInfo() {
        StickerItem item = selector.getSelected();
        if (item != null) {
            return item.getSticker();
        }
        return null;
    }

    public Bitmap exportBitmap() {
        // Hide the selection frame so it is not drawn into the exported image.
        if (this.selector != null && this.selector.showing) {
            this.selector.showing = false;
        }
        // The bitmap takes the target size, and the canvas is scaled by the ratio of target size
        // to on-screen size, so drawing in view coordinates fills it. For example, a background
        // 540 wide with a target of 1080 gives rateX 2.0, and a point at x=100 lands at 200.
        int width = backgroundLayer.getTargetWidth();
        int height = backgroundLayer.getTargetHeight();
        float rateX = width / (float) backgroundLayer.getWidth();
        float rateY = height / (float) backgroundLayer.getHeight();
        Bitmap export = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(export);
        canvas.scale(rateX, rateY);
        // The frame stays hidden after export. A disabled canvas yields a fully transparent
        // bitmap.
        draw(canvas);
        return export;
    }

    public StickerItem getSelected() {
        return selected;
    }

}
