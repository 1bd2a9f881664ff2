/*
 * Custom view that lays out, draws and edits a free-form photo collage. setImages builds one
 * FreeFrame per bitmap and requests layout. onLayout then applies a random preset arrangement once
 * and passes the size to each frame. A touch picks the topmost frame at ACTION_DOWN, selects it
 * and brings it to the front, then forwards the rest of the gesture to that frame, which reports
 * taps back through the FrameTouchListener callbacks. setFilterRes filters every original bitmap
 * on a worker thread, and renderToBitmap redraws the current state at any output size.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.editor.common.R;
import com.syneno.video.collage.collagemaker.image.filter.FilterHelper;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.libfreestyle.core.layout.FrameInfo;
import com.syneno.video.collage.collagemaker.libfreestyle.core.layout.FrameList;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class FreeCollageView extends View implements FreeFrame.FrameTouchListener {

    /**
     * A copy-on-write list lets the filter thread iterate a snapshot while the UI thread adds,
     * removes or reorders items; list order is also draw order, with the last item on top.
     */
    private List<FreeFrame> freeCollages = new CopyOnWriteArrayList<>();
    /**
     * The item chosen at the current ACTION_DOWN, the one chosen at the previous ACTION_DOWN, and
     * whether that earlier item was selected; onContentTap uses these to spot a repeat tap on a
     * selected item.
     */
    private FreeFrame touchedFreeCollage, prevTouchedItem;
    private boolean prevTouchedSelected;
    private List<FrameList> presetFrameLayoutInfos;
    private Bitmap deleteIcon, zoomIcon;
    private int iconSize;
    private int currentFrameIndex;
    private SWFreeCollageView.OnPhotoEditListener singlePhotoEditListener;
    private SWFreeCollageView.OnAsyncTaskListener asyncTaskListener;
    /**
     * layoutPending makes onLayout do its work after setImages even if the bounds did not change;
     * frameApplied stops onLayout from replacing a preset once one has been applied.
     */
    private boolean layoutPending, frameApplied;

    public FreeCollageView(Context context) {
        super(context);
        initIcons();
    }

    /**
     * Walks from the end because the last item is drawn on top, so the topmost item whose own
     * touch test accepts the event wins.
     */
    private FreeFrame findItemAt(MotionEvent event) {
        for (int i = freeCollages.size() - 1; i >= 0; i--) {
            FreeFrame freeCollage = freeCollages.get(i);
            if (freeCollage.onTouchEvent(event)) {
                return freeCollage;
            }
        }
        return null;
    }

    /**
     * Item i takes frame i of the preset, so the preset must list at least as many frames as there
     * are items.
     */
    private void applyFrameLayout(int index) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Preset layouts are defined on a 306x306 grid
        float relW = viewWidth / 306F;
        float relH = viewHeight / 306F;

        FrameList frameLayout = presetFrameLayoutInfos.get(index);
        for (int i = 0; i < freeCollages.size(); i++) {
            FreeFrame freeFrame = freeCollages.get(i);
            CollageItemData frame = freeFrame.getFrame();
            CollageTransform transform = frame.getTransform();
            transform.reset();
            FrameInfo frameInfo = frameLayout.frames.get(i);

            // Example: on a 612x612 view relW is 2, so a preset point (100, 50) becomes a target
            // centre of (200, 100), and the item is translated by that minus its current centre.
            float tx = frameInfo.point.x * relW;
            float ty = frameInfo.point.y * relH;

            transform.translate(tx - transform.getMappedCenter()[0],
                    ty - transform.getMappedCenter()[1]);
            float bitmapW = frame.getFilteredBitmap().getWidth();
            float bitmapH = frame.getFilteredBitmap().getHeight();

            // Starting scale: with a 600 px wide view, frameInfo.height 0.5 and a 300 px bitmap,
            // (300 + 0.5) * 0.5 / 300 gives about 0.5.
            float scale = (viewWidth / 2F + 0.5F) * frameInfo.height / bitmapW;

            float centerX = transform.getMappedCenter()[0];
            float centerY = transform.getMappedCenter()[1];

            // Shrink the item until it fits inside the view
            do {
                float bWidth = bitmapW / 2F * scale;
                float bHeight = bitmapH / 2F * scale;

                // The fit test uses the unrotated half extents around the centre and requires them
                // to lie strictly inside the view; rotation is applied only after the loop.
                boolean xOk = centerX - bWidth > 0 && centerX + bWidth < viewWidth;
                boolean yOk = centerY - bHeight > 0 && centerY + bHeight < viewHeight;
                if (xOk && yOk) {
                    break;
                }
                // Steps of 0.05 stop once scale drops below 0.1, so an item that never fits ends
                // just under 0.1; for example, 0.12 fails, becomes 0.07, and the loop ends.
                scale -= 0.05;
            } while (!(scale < 0.1));
            transform.scale(scale, scale);
            // frameInfo.width is read here as an angle in radians.
            transform.rotate((float) Math.toDegrees(frameInfo.width));
        }
    }


    /**
     * Runs on a worker thread over a snapshot of the items, so taps and new images on the UI
     * thread do not disturb it. Bitmap swaps are posted to the main thread, and onTaskEnd fires
     * from this thread, possibly before those posts run.
     */
    private void applyFilter(final IconItem res) {
        // createDefaultFilter is called once per item, and each filter runs on this worker thread.
        for (final FreeFrame item : freeCollages) {
            final Bitmap photoEdit = FilterHelper.applyFilter(item.getFrame().getOriginalBitmap(),
                    res.createDefaultFilter(getContext()));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setItemBitmap(item, photoEdit);
                }
            });
        }
        if (asyncTaskListener != null) {
            asyncTaskListener.onTaskEnd();
        }
    }

    private void setItemBitmap(FreeFrame freeFrame, Bitmap bitmap) {
        freeFrame.updateBitmap(bitmap);
        invalidate();
    }

    private void initIcons() {
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.abc_cm_sticker_del);
        zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.abc_cm_sticker_zoom);
        iconSize = DensityUtils.dpToPx(getContext(), 26F);
    }

    /**
     * Scales each item's on-screen matrix by the ratio of output size to view size, so the export
     * matches the screen layout at the new resolution; the view must be laid out, since a zero
     * width or height makes the ratio non-finite.
     */
    public Bitmap renderToBitmap(int width, int height) {
        if (freeCollages == null || freeCollages.isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(0, 0, 0, 0);
        float relW = width * 1F / getWidth();
        float relH = height * 1F / getHeight();

        for (FreeFrame item : freeCollages) {
            CollageItemData frame = item.getFrame();
            Matrix srcMatrix = frame.getTransform().getMatrix();
            Matrix showMatrix = new Matrix();
            showMatrix.set(srcMatrix);
            showMatrix.postScale(relW, relH);
            canvas.drawBitmap(frame.getFilteredBitmap(), showMatrix, null);

            Matrix matrix = new Matrix();
            matrix.setScale(relW, relH);
            Paint strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setColor(frame.getStrokeColor());
            strokePaint.setStyle(Paint.Style.STROKE);
            // The outline is in view coordinates and is scaled the same way; its width uses the
            // smaller ratio, so a 4 px stroke on a 500x500 view exported at 1000x500 stays 4 px.
            strokePaint.setStrokeWidth(frame.getStrokeWidth() * Math.min(relW, relH));
            Path dst = new Path();
            frame.getOutlinePath().transform(matrix, dst);
            canvas.drawPath(dst, strokePaint);
        }

        return bitmap;
    }

    public void nextFrameLayout() {
        boolean canShowFrame = getWidth() > 0 && getHeight() > 0;
        if (!canShowFrame) {
            return;
        }
        int prevIndex = currentFrameIndex;
        // If the roll repeats the current index, it steps to the next one and wraps; with 3
        // presets, a current index of 2 and a roll of 2, the result is (2 + 1) % 3 = 0. Only with
        // a single preset can the same layout come back.
        int newIndex = new Random().nextInt(presetFrameLayoutInfos.size());
        if (newIndex == prevIndex) {
            newIndex++;
            newIndex = newIndex % presetFrameLayoutInfos.size();
        }
        currentFrameIndex = newIndex;
        applyFrameLayout(currentFrameIndex);
        frameApplied = true;
        invalidate();
    }

    @Override
    public void onCornerTap(FreeFrame item) {
        // Removes the item only; touchedFreeCollage still refers to it until the next ACTION_DOWN.
        freeCollages.remove(item);
    }

    @Override
    public void onContentTap(FreeFrame item) {
        // prevTouchedSelected was captured at ACTION_DOWN before the selection changed, so this
        // branch runs only when the same item was selected before this gesture and still is: a
        // second tap deselects it and ends editing, and any other tap starts editing.
        if (item == prevTouchedItem && prevTouchedSelected && item.getFrame().isSelected()) {
            item.getFrame().setSelected(false);
            invalidate();
            if (singlePhotoEditListener != null) {
                singlePhotoEditListener.onEditEnd();
            }
        } else {
            if (singlePhotoEditListener != null) {
                singlePhotoEditListener.onEditStart();
            }
        }
    }

    public FreeFrame getCurTouchedFreeCollage() {
        return touchedFreeCollage;
    }

    public List<FreeFrame> getFreeCollages() {
        return freeCollages;
    }

    public List<FrameList> getPresetFrameLayoutInfos() {
        return presetFrameLayoutInfos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (FreeFrame freeFrame : freeCollages) {
            freeFrame.draw(canvas);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The work runs only when the bounds changed or setImages set layoutPending; the random
        // preset is applied once, on the first such pass that has both items and presets.
        if ((changed || layoutPending) && getWidth() > 0 && getHeight() > 0) {
            if (!frameApplied && presetFrameLayoutInfos != null && freeCollages.size() > 0) {
                nextFrameLayout();
            }
            for (FreeFrame freeFrame : freeCollages) {
                freeFrame.updateSize(changed, left, top, right, bottom);
            }
            layoutPending = false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (freeCollages == null || freeCollages.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        boolean touchOnItem = false;
        if (action == MotionEvent.ACTION_DOWN) {
            prevTouchedItem = touchedFreeCollage;
            if (prevTouchedItem != null) {
                prevTouchedSelected = prevTouchedItem.getFrame().isSelected();
            } else {
                prevTouchedSelected = false;
            }
            touchedFreeCollage = findItemAt(event);
            if (prevTouchedItem != touchedFreeCollage) {
                if (prevTouchedItem != null) {
                    prevTouchedItem.getFrame().setSelected(false);
                }
                if (touchedFreeCollage != null) {
                    touchedFreeCollage.getFrame().setSelected(true);
                    // Moving the item to the end draws it last, on top, and makes findItemAt test
                    // it first.
                    freeCollages.remove(touchedFreeCollage);
                    freeCollages.add(touchedFreeCollage);
                }
            } else {
                if (touchedFreeCollage != null && !touchedFreeCollage.getFrame().isSelected()) {
                    touchedFreeCollage.getFrame().setSelected(true);
                }
            }
            invalidate();
            if (touchedFreeCollage == null && singlePhotoEditListener != null) {
                singlePhotoEditListener.onEditEnd();
            }
            // Returning false for a down on empty space means Android delivers no further events
            // of that gesture to this view.
            touchOnItem = touchedFreeCollage != null;
        } else if (touchedFreeCollage != null) {
            // Moves and ups go only to the item picked at ACTION_DOWN.
            touchOnItem = touchedFreeCollage.onTouchEvent(event);
            invalidate();
        }
        return touchOnItem;

    }


    public void setFilterRes(final IconItem item) {
        if (item == null || freeCollages == null) {
            return;
        }
        // onTaskStart fires on the calling thread before the worker thread is started.
        if (asyncTaskListener != null) {
            asyncTaskListener.onTaskStart();
        }
        new Thread(() -> applyFilter(item)).start();
    }

    public void setImages(List<Bitmap> images) {
        if (images == null) return;
        freeCollages.clear();
        for (Bitmap image : images) {
            FreeFrame freeCollage = new FreeFrame(getContext());
            freeCollage.setBitmap(image);
            freeCollage.setCornerBitmaps(deleteIcon, zoomIcon, iconSize);
            freeCollage.setListener(this);
            freeCollages.add(freeCollage);
        }
        // frameApplied is not cleared, so once a preset has been applied, a new image set gets no
        // preset from onLayout until nextFrameLayout is called.
        layoutPending = true;
        requestLayout();
    }

    public void setOnAsyncTaskListener(SWFreeCollageView.OnAsyncTaskListener asyncTaskListener) {
        this.asyncTaskListener = asyncTaskListener;
    }

    public void setOnSinglePhotoEditListener(SWFreeCollageView.OnPhotoEditListener singlePhotoEditListener) {
        this.singlePhotoEditListener = singlePhotoEditListener;
    }

    public void setPresetFrameLayoutInfos(List<FrameList> presetFrameLayoutInfos) {
        this.presetFrameLayoutInfos = presetFrameLayoutInfos;
    }
}
