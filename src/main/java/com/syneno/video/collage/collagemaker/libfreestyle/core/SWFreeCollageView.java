/*
 * A FrameLayout stacking a background ImageView, a FreeCollageView holding the frames and a
 * sticker canvas, all sized to one centred rectangle that matches the chosen width-to-height
 * ratio. onLayout and setRatio keep the three layers aligned. renderBitmap composites the same
 * layers in the same order into an offscreen bitmap for export. Sticker events from the canvas
 * arrive through the StickerCallback methods, update the current sticker and are forwarded to
 * every registered listener. Frame styling calls go to each frame the collage view holds and are
 * read back from the first one.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.libfreestyle.core.layout.FrameList;
import com.syneno.video.collage.collagemaker.libtext.sticker.callback.StickerCallback;
import com.syneno.video.collage.collagemaker.libtext.sticker.drawonview.SWStickerCanvasView;
import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerBase;

import java.util.ArrayList;
import java.util.List;

public class SWFreeCollageView extends FrameLayout implements StickerCallback {

    /**
     * Passed on unchanged to FreeCollageView through the setters below.
     */
    public interface OnAsyncTaskListener {
        void onTaskStart();
        void onTaskEnd();
    }

    public interface OnPhotoEditListener {
        void onEditStart();
        void onEditEnd();
    }

    /**
     * Width divided by height of the collage area, so 1 gives a square.
     */
    private float ratio = 1f;
    /**
     * Used both for the on-screen background view and as the first fill in renderBitmap.
     */
    private int backgroundColor = Color.WHITE;
    private ImageView backgroundView;
    private Bitmap backgroundBitmap;
    private FreeCollageView freeCollageView;
    private SWStickerCanvasView stickerCanvas;
    private StickerBase currentSticker;

    /**
     * Created in initViews only after the sticker canvas is hooked up, which is why each callback
     * checks it for null.
     */
    private List<StickerCallback> listeners;
    /**
     * When a sticker is deleted, its bitmap is recycled only if it appears in this list.
     */
    private List<Bitmap> ownedBitmaps = new ArrayList<>();


    public SWFreeCollageView(Context context) {
        super(context);
        initViews();
    }

    public SWFreeCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SWFreeCollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Fits the largest rectangle of the given ratio into the view and centres it. With a 1080x1920
     * view and ratio 1, 1 > 0.5625, so the width fills and the result is 1080x1080 at top 420.
     */
    private Rect computeFitRect(float ratio) {
        Rect initRect = new Rect();
        int initWidth = getWidth();
        int initHeight = getHeight();

        int childWidth, childHeight;
        // Needs a non-zero height; onLayout calls setRatio only when both sides are positive.
        if (ratio > initWidth * 1f/ initHeight) {
            childWidth = initWidth;
            childHeight = Math.round(childWidth / ratio);
        } else {
            childHeight = initHeight;
            childWidth = Math.round(childHeight * ratio);
        }

        int childLeft = Math.round((initWidth - childWidth) * 0.5f);
        int childTop = Math.round((initHeight - childHeight) * 0.5f);

        initRect.left = childLeft;
        initRect.top = childTop;
        initRect.right = initRect.left + childWidth;
        initRect.bottom = initRect.top + childHeight;
        return initRect;
    }

    /**
     * Places the child through margins, which FrameLayout applies from its top-left corner when no
     * gravity is set. The cast holds because FrameLayout's default params extend
     * MarginLayoutParams.
     */
    private void applyLayoutRect(View child, Rect initRect) {
        if (child == null || initRect == null) return;
        MarginLayoutParams childLayoutParams = (MarginLayoutParams) child.getLayoutParams();
        if (childLayoutParams == null) {
            childLayoutParams = generateDefaultLayoutParams();
        }

        childLayoutParams.width = initRect.width();
        childLayoutParams.height = initRect.height();
        childLayoutParams.leftMargin = initRect.left;
        childLayoutParams.topMargin = initRect.top;

        child.setLayoutParams(childLayoutParams);
    }

    /**
     * The add order fixes the z-order: background at the bottom and stickers on top. FrameLayout
     * also hands touches to the topmost child first.
     */
    private void initViews() {
        backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.setBackgroundColor(backgroundColor); // default white background
        addView(backgroundView);

        freeCollageView = new FreeCollageView(getContext());
        addView(freeCollageView);

        stickerCanvas = new SWStickerCanvasView(getContext());
        stickerCanvas.initCanvas();
        stickerCanvas.refresh();
        stickerCanvas.setStickerCallBack(this);
        addView(stickerCanvas);

        listeners = new ArrayList<>();
    }

    // Draws the background, the collage and the stickers into a new bitmap
    public Bitmap renderBitmap(int width, int height) {
        // Any failure, including an OutOfMemoryError from the large bitmap, is caught and returns
        // null, so callers must check the result.
        try {
            Bitmap renderedBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(renderedBmp);

            canvas.drawColor(backgroundColor);
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                Matrix backgroundMatrix = new Matrix();
                float scaleX = width * 1f / backgroundBitmap.getWidth();
                float scaleY = height * 1f / backgroundBitmap.getHeight();
                // Centre-crop: the larger scale covers the whole output. A 500x1000 image drawn
                // into 1080x1080 gives scaleX 2.16 and scaleY 1.08, so scale is 2.16. The image
                // becomes 1080x2160 and dy = -540, cropping evenly top and bottom.
                float scale = Math.max(scaleX, scaleY);

                int dx, dy;
                dx = Math.round((width - backgroundBitmap.getWidth() * scale) * 0.5f);
                dy = Math.round((height - backgroundBitmap.getHeight() * scale) * 0.5f);

                backgroundMatrix.setScale(scale, scale);
                backgroundMatrix.postTranslate(dx, dy);

                canvas.drawBitmap(backgroundBitmap, backgroundMatrix, null);
            }

            // The collage is rendered at the output size and drawn unscaled at the origin, while
            // the sticker layer below is stretched to the whole output rectangle.
            Bitmap collageBmp = freeCollageView.renderToBitmap(width, height);
            if (collageBmp != null && !collageBmp.isRecycled()) {
                canvas.drawBitmap(collageBmp, 0  , 0  , null);
            }

            Bitmap stickerBmp = stickerCanvas.getResultBitmap();
            Rect dst = new Rect(0, 0, width, height);
            if (stickerBmp != null && !stickerBmp.isRecycled()) {
                Rect src = new Rect(0, 0, stickerBmp.getWidth(), stickerBmp.getHeight());
                canvas.drawBitmap(stickerBmp, src, dst, null);
            }

            return renderedBmp;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public void nextFrameLayout() {
        freeCollageView.nextFrameLayout();
    }

    public void addStickerImage(Bitmap bitmap) {
        // Bỏ qua những ảnh lỗi
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Tạo sticker mới
        StickerBase sticker = new StickerBase(getWidth());
        sticker.setBitmap(bitmap);

        // Thu nhỏ mặc định của sticker
        int stickerWidth;
        stickerWidth = sticker.getWidth();
        // Makes the sticker a quarter of the view width, so a 540px-wide sticker in a 1080px view
        // gets 0.5.
        float scaleRatio = ((getWidth() * 1f) / 4) / stickerWidth;

        Matrix matrix = new Matrix();
        Matrix trans = new Matrix();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaleRatio, scaleRatio);
        // Offsets from the canvas centre by half of the unscaled stickerWidth on both axes, and
        // matrix stays the identity.
        trans.postTranslate(stickerCanvas.getWidth() / 2f - stickerWidth / 2f,
                stickerCanvas.getHeight() / 2f - stickerWidth / 2f);

        stickerCanvas.addSticker(sticker, matrix, trans, scaleMatrix);
        // Made visible in case it was hidden, then redrawn.
        if (stickerCanvas.getVisibility() != VISIBLE) {
            stickerCanvas.setVisibility(VISIBLE);
        }
        stickerCanvas.invalidate();

        stickerCanvas.refresh();
    }

    @Override
    public void onStickerSelected(StickerBase sticker) {
        // Remembered so a later delete knows which sticker and bitmap to drop.
        currentSticker = sticker;
        if (listeners != null) {
            for (StickerCallback listener : listeners) {
                listener.onStickerSelected(sticker);
            }
        }
    }

    @Override
    public void onStickerChanged(StickerBase sticker) {

    }

    @Override
    public void onStickerDeleted() {
        // Removes the current sticker from the canvas. Listeners are told even when nothing was
        // selected.
        if (currentSticker != null) {
            stickerCanvas.removeCurrentSticker();
            Bitmap deletedSticker = currentSticker.getBitmap();
            for (int i = 0; i < ownedBitmaps.size(); i++) {
                if (deletedSticker == ownedBitmaps.get(i)) {
                    ownedBitmaps.remove(deletedSticker);
                    deletedSticker.recycle();
                    deletedSticker = null;
                }
            }
            currentSticker = null;
        }
        if (listeners != null) {
            for (StickerCallback listener : listeners) {
                listener.onStickerDeleted();
            }
        }
    }

    @Override
    public void onStickerEdited() {

    }

    @Override
    public void onNoStickerSelected() {
        currentSticker = null;
        if (listeners != null) {
            for (StickerCallback listener : listeners) {
                listener.onNoStickerSelected();
            }
        }
    }

    @Override
    public void onStickerReleased() {
        if (listeners != null) {
            for (StickerCallback listener : listeners) {
                listener.onStickerReleased();
            }
        }
    }

    /**
     * There is no duplicate check, so a callback added twice gets each event twice, and nothing
     * here removes callbacks.
     */
    public void addListener(StickerCallback callback) {
        if (listeners != null) {
            listeners.add(callback);
        }
    }

    /**
     * The shorter side is 1080px and the longer side follows the ratio. A ratio of 1.5 gives
     * 1620x1080, 0.75 gives 1080x1440, and 1 gives 1080x1080; the int cast truncates fractions.
     */
    public Bitmap renderExportBitmap() {
        int renderWidth, renderHeight;
        renderWidth = 1080;
        renderHeight = 1080;

        if (ratio > 1) {
            renderWidth = (int) (renderWidth * ratio);
        } else {
            renderHeight = (int) (renderHeight / ratio);
        }
        return renderBitmap(renderWidth, renderHeight);
    }


    /***********************     Getter / Setter    ****************************/
    public SWStickerCanvasView getBMStickerCanvasView() {
        return stickerCanvas;
    }

    /**
     * Reads the first frame only, relying on setAllFrameColor to keep all frames alike. With no
     * frames it returns 0, the value of Color.TRANSPARENT.
     */
    public int getFrameColor() {
        int color = 0;
        List<FreeFrame> freeCollages = freeCollageView.getFreeCollages();
        if (!freeCollages.isEmpty()) {
            CollageItemData frame = freeCollages.get(0).getFrame();
            color = frame.getStrokeColor();
        }
        return color;
    }

    /**
     * With no frames it falls back to the static default set by the most recently constructed
     * FreeFrame.
     */
    public int getFrameWidth() {
        if (!freeCollageView.getFreeCollages().isEmpty()) {
            return freeCollageView.getFreeCollages().get(0).getFrame().getStrokeWidth();
        } else {
            return FreeFrame.defaultFrameWidth;
        }
    }

    public float getRatio() {
        return ratio;
    }
    /**************************************************************************/

    public void setBackgroundRes(StickerItem item) {
        // An enabled item is a plain color taken from getColor, and it clears any background
        // image.
        if (item.isEnabled()) {
            backgroundColor = item.getColor();
            backgroundView.setBackgroundColor(backgroundColor);
            backgroundView.setImageBitmap(null);
            backgroundBitmap = null;
        } else {
            // A resolved bitmap is preferred, with a tiled one sized to the background view as
            // fallback; the background color stays beneath either.
            backgroundBitmap = item.resolveBitmap(getContext());
            if (backgroundBitmap == null) {
                backgroundBitmap = item.tileBitmap(getContext(), backgroundView.getWidth(), backgroundView.getHeight());
            }
            if (backgroundBitmap != null) {
                backgroundView.setImageBitmap(backgroundBitmap);
            }
        }
    }

    /**
     * Applies the color to every frame, then one invalidate redraws them all.
     */
    public void setAllFrameColor(int color) {
        List<FreeFrame> freeFrames = freeCollageView.getFreeCollages();
        for (FreeFrame item : freeFrames) {
            item.setFrameColor(color);
        }
        freeCollageView.invalidate();
    }

    public void setAllFrameWidth(int width) {
        List<FreeFrame> freeFrames = freeCollageView.getFreeCollages();
        for (FreeFrame item : freeFrames) {
            item.setFrameWidth(width);
        }
        freeCollageView.invalidate();
    }

    public void setFilterRes(IconItem item) {
        freeCollageView.setFilterRes(item);
    }

    public void setPresetFrameLayoutInfos(List<FrameList> presetFrameLayoutInfos) {
        freeCollageView.setPresetFrameLayoutInfos(presetFrameLayoutInfos);
    }

    public void setImages(List<Bitmap> images) {
        freeCollageView.setImages(images);
    }

    /**
     * All three layers get the same rect, so on screen the stickers and background line up with
     * the frames as they do in renderBitmap.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        Rect initRect = computeFitRect(ratio);
        applyLayoutRect(backgroundView, initRect);
        applyLayoutRect(freeCollageView, initRect);
        applyLayoutRect(stickerCanvas, initRect);
    }

    public void setOnAsyncTaskListener(OnAsyncTaskListener onAsyncTaskListener) {
        freeCollageView.setOnAsyncTaskListener(onAsyncTaskListener);
    }

    public void setOnSinglePhotoEditListener(OnPhotoEditListener onPhotoEditListener) {
        freeCollageView.setOnSinglePhotoEditListener(onPhotoEditListener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-fits on every size change so the layers follow the new bounds at the stored ratio.
        if (changed) {
            if (getWidth() > 0 && getHeight() > 0) {
                setRatio(ratio);
            }
        }
    }
}
