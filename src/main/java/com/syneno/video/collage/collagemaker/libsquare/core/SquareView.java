/*
 * Composes one editable photo from three stacked children: a background ImageView, the photo layer
 * and a sticker canvas. All three are laid out to the same box, which is derived from the ratio.
 * Ratio 0 is full-frame mode: the box fills the view, the background is hidden, and rotations and
 * flips rebuild the source bitmap. Any other ratio gives a centered box of that width-to-height
 * shape, and edits change the photo layer's matrix instead. Filters and borders are built on
 * AsyncTask's serial executor and posted back to the main thread. exportBitmap redraws every layer
 * into an offscreen bitmap, and sticker callbacks are forwarded to registered listeners.
 */
package com.syneno.video.collage.collagemaker.libsquare.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.video.collage.collagemaker.common.model.BorderItem;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.common.image2.ImageTransforms;
import com.syneno.video.collage.collagemaker.image.filter.FilterHelper;
import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerBase;
import com.syneno.video.collage.collagemaker.libtext.sticker.callback.StickerCallback;
import com.syneno.video.collage.collagemaker.libtext.sticker.drawonview.SWStickerCanvasView;

import java.util.ArrayList;
import java.util.List;

public class SquareView extends FrameLayout implements StickerCallback {
    /**
     * Width divided by height of the shown box; 0 selects full-frame mode.
     */
    private float ratio = 0.0f;

    // Written and read on both the main thread and the serial executor.
    private volatile IconItem filterRes;
    private volatile BorderItem borderRes;

    private ImageView imageView;
    private ImageTransformView photoLayer;
    private SWStickerCanvasView stickerCanvas;

    private List<StickerCallback> stickerListeners;
    /**
     * Kept so renderBitmap can redraw the background at output size.
     */
    private Bitmap backgroundBitmap;

    /**
     * Painted under every layer in renderBitmap and used as the ImageView background.
     */
    private int backgroundColor = Color.WHITE;

    /**
     * Unfiltered photo without a border. Filter, border, rotation and flip work always starts from
     * this bitmap, never from the displayed one.
     */
    private volatile Bitmap sourceBitmap;

    /**
     * Set by onStickerSelected and cleared on deselect or delete; onStickerDeleted uses it to know
     * which sticker to remove.
     */
    private StickerBase currentSticker;
    /**
     * Only bitmaps held here are recycled when their sticker is deleted.
     */
    private List<Bitmap> recycledBitmaps = new ArrayList<>();

    public SquareView(Context context) {
        super(context);

        initViews();
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public SquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Fits the largest box of the given ratio inside the view and centers it. For example, in a
     * 1000x800 view (ratio 1.25), 16:9 is wider than the view, so the width stays 1000, the height
     * becomes round(1000/1.778)=563, and top becomes round(237*0.5)=119. Ratio 1 is narrower than
     * the view, so the box is 800x800 with left 100.
     */
    private Rect computeCropRect(float ratio) {
        Rect crop = new Rect();

        int width = getWidth();
        int height = getHeight();

        float viewRatio = 1.0f * width / height;

        int resultWidth;
        int resultHeight;
        if (ratio > viewRatio) {
            resultWidth = width;
            resultHeight = Math.round(resultWidth / ratio);
        } else {
            resultHeight = height;
            resultWidth = Math.round(resultHeight * ratio);
        }

        int left = Math.round((width - resultWidth) * 0.5f);
        int top = Math.round((height - resultHeight) * 0.5f);

        crop.left = left;
        crop.top = top;
        crop.right = crop.left + resultWidth;
        crop.bottom = crop.top + resultHeight;

        return crop;
    }

    private void applyBitmaps(Bitmap bitmap, Bitmap border) {
        photoLayer.setBitmap(bitmap);
        photoLayer.setBorderBitmap(border);
    }

    /**
     * Sizes and offsets a child to the crop box through its margins. A child without layout params
     * gets FrameLayout defaults first.
     */
    private void applyLayoutParams(View view, Rect crop) {
        if (view == null || crop == null) {
            return;
        }

        MarginLayoutParams params =
                (MarginLayoutParams) view.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }

        params.width = crop.width();
        params.height = crop.height();
        params.leftMargin = crop.left;
        params.topMargin = crop.top;

        view.setLayoutParams(params);
    }

    /**
     * Runs on the serial executor. The border is drawn at the source bitmap's size so it lines up
     * with the photo, and it is handed to the view on the main looper because views may only be
     * changed there.
     */
    private void applyBorderRes(BorderItem border) {
        // Recorded first so later setSrc calls re-apply this border to new sources.
        borderRes = border;

        final Bitmap bitmap = borderRes.drawBorder(
                getContext(),
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight());

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> applyBorderBitmap(bitmap));
    }

    private void applyFilterRes(IconItem filter) {
        // Recorded first so later setSrc calls re-apply this filter to new sources.
        filterRes = filter;

        final Bitmap bitmap = FilterHelper.applyFilter(
                sourceBitmap,
                filterRes.createDefaultFilter(getContext()));

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> applyBitmap(bitmap));
    }

    private void applyBorderBitmap(Bitmap border) {
        photoLayer.setBorderBitmap(border);
    }

    private void applyBitmap(Bitmap bitmap) {
        photoLayer.setBitmap(bitmap);
    }

    /**
     * Executor-side rebuild for a new source. It applies the current filter and border to the
     * bitmap it is passed, then posts both results in one step so the photo and border change
     * together.
     */
    private void applySourceBitmap(Bitmap bitmap) {
        Bitmap filterBitmap = bitmap;
        Bitmap borderBitmap = null;

        if (filterRes != null) {
            filterBitmap = FilterHelper.applyFilter(
                    bitmap,
                    filterRes.createDefaultFilter(getContext()));
        }

        if (borderRes != null) {
            borderBitmap = borderRes.drawBorder(
                    getContext(),
                    bitmap.getWidth(),
                    bitmap.getHeight());
        }

        final Bitmap filtered = filterBitmap;
        final Bitmap border = borderBitmap;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> applyBitmaps(filtered, border));
    }

    /**
     * Add order sets the drawing order: background at the bottom, then the photo, then stickers on
     * top. The listener list is created here, so it exists after any constructor.
     */
    private void initViews() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(backgroundColor);

        addView(imageView);

        photoLayer = new ImageTransformView(getContext());
        addView(photoLayer);

        stickerCanvas = new SWStickerCanvasView(this.getContext());
        stickerCanvas.initCanvas();
        stickerCanvas.refresh();
        stickerCanvas.setStickerCallBack(this);
        addView(stickerCanvas);

        stickerListeners = new ArrayList<>();
    }

    /**
     * Draws the composition at the requested output size and returns null if anything throws,
     * including running out of memory for the bitmap, so callers must handle null.
     */
    public Bitmap renderBitmap(int width, int height) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            canvas.drawColor(backgroundColor);

            // Full-frame mode stretches the photo and its border with independent x and y scales
            // to fill the output. With exportBitmap's source-sized output, both scales are 1.
            if (ratio == 0f) {
                Bitmap photo = photoLayer.getBitmap();

                float sx = 1f;
                float sy = 1f;

                if (photo != null) {
                    sx = 1f * width / photo.getWidth();
                    sy = 1f * height / photo.getHeight();
                }

                Matrix matrix = new Matrix();
                matrix.postScale(sx, sy);

                if (photo != null) {
                    if (!photo.isRecycled()) {
                        canvas.drawBitmap(photo, matrix, null);
                    }
                }

                Bitmap border = photoLayer.getBorderBitmap();
                if (border != null) {
                    if (!border.isRecycled()) {
                        canvas.drawBitmap(border, matrix, null);
                    }
                }
            } else {
                if (backgroundBitmap != null) {
                    if (!backgroundBitmap.isRecycled()) {
                        // Center-crops the background. For example, with a 1080x1080 output and a
                        // 500x1000 background, scale = max(2.16, 1.08) = 2.16, giving 1080x2160,
                        // dx = 0 and dy = -540.
                        float scale =
                                Math.max(
                                        1f * width / backgroundBitmap.getWidth(),
                                        1f * height / backgroundBitmap.getHeight());

                        float dx = Math.round((width - scale * backgroundBitmap.getWidth()) * 0.5f);
                        float dy = Math.round((height - scale * backgroundBitmap.getHeight()) * 0.5f);

                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        matrix.postTranslate(dx, dy);

                        canvas.drawBitmap(
                                backgroundBitmap,
                                matrix,
                                null);
                    }
                }

                // Maps the photo layer's on-screen coordinates to output pixels, so the user's
                // pan, zoom, rotation and flips carry over to the export.
                float sx = 1f * width / photoLayer.getWidth();
                float sy = 1f * height / photoLayer.getHeight();

                Matrix matrix = new Matrix();
                matrix.set(photoLayer.getImageLocation().getMatrix()); // Copy...
                matrix.postScale(sx, sy);

                Bitmap photo = photoLayer.getBitmap();
                if (photo != null) {
                    if (!photo.isRecycled()) {
                        canvas.drawBitmap(photo, matrix, null);
                    }
                }

                Bitmap border = photoLayer.getBorderBitmap();
                if (border != null) {
                    if (!border.isRecycled()) {
                        canvas.drawBitmap(border, matrix, null);
                    }
                }
            }

            // The sticker canvas is drawn last so stickers stay on top of the photo.
            Bitmap sticker = stickerCanvas.getResultBitmap();
            if (sticker != null) {
                if (!sticker.isRecycled()) {
                    // The sticker canvas shares the photo layer's box. In full-frame mode the output
                    // is the photo alone, so only the part over the shown photo is mapped onto it.
                    Rect src = new Rect(0, 0, sticker.getWidth(), sticker.getHeight());
                    Bitmap photo = photoLayer.getBitmap();
                    if (ratio == 0f && photo != null) {
                        RectF shown = new RectF(0, 0, photo.getWidth(), photo.getHeight());
                        photoLayer.getImageLocation().getMatrix().mapRect(shown);
                        shown.round(src);
                    }
                    Rect dst = new Rect(0, 0, width, height);
                    canvas.drawBitmap(sticker, src, dst, null);
                }
            }

            return bitmap;
        } catch (Throwable error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * In full-frame mode the source pixels are rotated and re-run through setSrc, which re-applies
     * any filter and border. Otherwise only the photo layer's matrix turns, by -90 degrees.
     */
    public void rotateLeft() {
        if (ratio == 0f) {
            setSrc(ImageTransforms.rotateLeft(sourceBitmap));
        } else {
            photoLayer.getImageLocation().rotateBy(-90f);
            photoLayer.invalidate();
        }
    }

    /**
     * Adds a sticker scaled to a quarter of the view width. For example, in a 1080 px view a
     * sticker 540 px wide gets scale 270/540 = 0.5. The translation offsets by half the sticker
     * width on both axes from the canvas center. Recycled or null bitmaps are ignored.
     */
    public void setStickerBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            StickerBase stickerBase = new StickerBase(getWidth());
            stickerBase.setBitmap(bitmap);

            int bW = stickerBase.getWidth();

            float w = getWidth() / 4f;
            float scale = w / bW;

            Matrix matrixInit = new Matrix();
            Matrix matrixInitTrans = new Matrix();
            Matrix matrixInitZoom = new Matrix();

            matrixInitZoom.postScale(scale, scale);
            matrixInitTrans.postTranslate(stickerCanvas.getWidth() / 2f - bW / 2f, stickerCanvas.getHeight() / 2f - bW / 2f);

            stickerCanvas.addSticker(stickerBase, matrixInit, matrixInitTrans, matrixInitZoom);

            // The canvas is made visible in case it was hidden, so the new sticker shows.
            if (stickerCanvas.getVisibility() != VISIBLE) {
                stickerCanvas.setVisibility(VISIBLE);
            }

            stickerCanvas.invalidate();
            stickerCanvas.refresh();
        }
    }

    @Override
    public void onStickerSelected(StickerBase sticker) {
        currentSticker = sticker;

        if (stickerListeners != null) {
            for (StickerCallback stickerCallback : stickerListeners) {
                stickerCallback.onStickerSelected(sticker);
            }
        }
    }

    /**
     * There is no duplicate check, so adding the same callback twice delivers each event twice.
     */
    public void addStickerListener(StickerCallback callback) {
        if (stickerListeners != null) {
            stickerListeners.add(callback);
        }
    }

    public void rotateRight() {
        if (ratio == 0f) {
            setSrc(ImageTransforms.rotateRight(sourceBitmap));
        } else {
            photoLayer.getImageLocation().rotateBy(90f);
            photoLayer.invalidate();
        }
    }

    @Override
    public void onStickerChanged(StickerBase sticker) {

    }

    /**
     * Removes the selected sticker and recycles its bitmap only if this view tracks it in
     * recycledBitmaps. Listeners are told even when no sticker was selected.
     */
    @Override
    public void onStickerDeleted() {
        if (currentSticker != null) {
            stickerCanvas.removeCurrentSticker();

            Bitmap bitmap = currentSticker.getBitmap();
            for (int i = 0; i < recycledBitmaps.size(); i++) {
                if (bitmap == recycledBitmaps.get(i)) {
                    recycledBitmaps.remove(bitmap);
                    bitmap.recycle();
                    bitmap = null;
                }
            }

            currentSticker = null;
        }

        if (stickerListeners != null) {
            for (StickerCallback stickerCallback : stickerListeners) {
                stickerCallback.onStickerDeleted();
            }
        }
    }

    @Override
    public void onStickerEdited() {

    }

    @Override
    public void onNoStickerSelected() {
        currentSticker = null;

        if (stickerListeners != null) {
            for (StickerCallback stickerCallback : stickerListeners) {
                stickerCallback.onNoStickerSelected();
            }
        }
    }

    @Override
    public void onStickerReleased() {
        if (stickerListeners != null) {
            for (StickerCallback stickerCallback : stickerListeners) {
                stickerCallback.onStickerReleased();
            }
        }
    }

    public void flipHorizontal() {
        if (ratio == 0f) {
            setSrc(ImageTransforms.flipHorizontal(sourceBitmap));
        } else {
            photoLayer.getImageLocation().flipHorizontal();
            photoLayer.invalidate();
        }
    }

    public SWStickerCanvasView getBMStickerCanvasView() {
        return stickerCanvas;
    }

    public float getRatio() {
        return ratio;
    }

    public void flipVertical() {
        if (ratio == 0f) {
            setSrc(ImageTransforms.flipVertical(sourceBitmap));
        } else {
            photoLayer.getImageLocation().flipVertical();
            photoLayer.invalidate();
        }
    }

    /**
     * Picks the output size and renders. Full-frame mode uses the source bitmap's own size, so a
     * source must have been set. For example, ratio 3:4 gives 1080x1440, ratio 1 gives 1080x1080,
     * and 16:9 gives a height of 1080 with the width truncated from 1080*ratio.
     */
    public Bitmap exportBitmap() {
        int bitmapWidth;
        int bitmapHeight;

        if (ratio == 0f) {
            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();
        } else {
            // The shorter side is 1080 px.
            if (ratio > 1f) {
                bitmapHeight = 1080;
                bitmapWidth = (int) (bitmapHeight * ratio);
            } else {
                bitmapWidth = 1080;
                bitmapHeight = (int) (bitmapWidth / ratio);
            }
        }

        return renderBitmap(bitmapWidth, bitmapHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // setRatio reads the current width and height, so the crop box is rebuilt whenever the
        // size changes.
        if (changed) {
            setRatio(ratio);
        }
    }

    /**
     * Applying a background leaves full-frame mode by switching to ratio 1, because ratio 0 hides
     * the background view; ratios of 0 or below are switched.
     */
    public void setBackgroundRes(StickerItem background) {
        if (background == null) {
            return;
        }

        if (ratio <= 0f) {
            setRatio(1f);
        }

        // When isEnabled is true, getColor is used as a plain background color and any bitmap is
        // dropped.
        if (background.isEnabled()) {
            backgroundColor = background.getColor();
            imageView.setBackgroundColor(backgroundColor);
            imageView.setImageBitmap(null);
            backgroundBitmap = null;
        } else {
            backgroundBitmap = background.resolveBitmap(getContext());
            if (backgroundBitmap != null) {
                imageView.setImageBitmap(backgroundBitmap);
            } else {
                // Falls back to a tiled bitmap sized to the background view's current size when no
                // ready bitmap is available.
                backgroundBitmap = background.tileBitmap(
                        getContext(),
                        imageView.getWidth(),
                        imageView.getHeight());
                if (backgroundBitmap != null) {
                    imageView.setImageBitmap(backgroundBitmap);
                }
            }
        }
    }

    /**
     * Null is ignored. The border is built on the serial executor, so these tasks, filter tasks
     * and source rebuilds run one at a time in the order they were submitted.
     */
    public void setBorderRes(BorderItem border) {
        if (border == null) {
            return;
        }

        AsyncTask.SERIAL_EXECUTOR.execute(() -> applyBorderRes(border));
    }

    public void setFilterRes(IconItem filter) {
        if (filter == null) {
            return;
        }

        AsyncTask.SERIAL_EXECUTOR.execute(() -> applyFilterRes(filter));
    }

    /**
     * All three children get the same box, so the photo, background and stickers stay aligned, and
     * renderBitmap can scale by the photo layer's size. The photo layer accepts touch only when
     * the ratio is not 0.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;

        Rect crop;
        if (this.ratio == 0f) {
            crop = new Rect(0, 0, getWidth(), getHeight());

            imageView.setVisibility(GONE);

            photoLayer.setCanTouch(false);
        } else {
            crop = computeCropRect(this.ratio);

            imageView.setVisibility(VISIBLE);

            photoLayer.setCanTouch(true);
        }

        applyLayoutParams(imageView, crop);
        applyLayoutParams(photoLayer, crop);
        applyLayoutParams(stickerCanvas, crop);
    }

    public void setSrc(final Bitmap bitmap) {
        // The source is taken at once, so a rotation or flip that follows reads this bitmap even
        // while its filter and border are still being rebuilt.
        sourceBitmap = bitmap;

        // With no filter or border the source is shown directly on the calling thread, without a
        // round trip through the executor.
        if (borderRes == null && filterRes == null) {
            photoLayer.setBitmap(sourceBitmap);
        } else {
            // Filter and border are re-applied off the main thread.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> applySourceBitmap(bitmap));
        }
    }
}
