/*
 * Hosts a collage editor as a stack of child layers: a surface layer for video cells, an image
 * layer for bitmap cells, a touch mask, a sticker canvas and a gray mask overlay. The views are
 * created at construction, but only attachViews adds them; a layer that is not attached is set to
 * null, and most methods check for that. setCollageRes builds one drawer per cell and hands the
 * drawers to the layers. setScale and onLayout fit a centered frame of the chosen aspect ratio
 * into the view. export either renders a video on a worker thread when the surface layer exists or
 * composes a still bitmap. Long tasks report through OnAsyncTaskListener while the gray mask
 * covers the view.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.collage.res.R;
import com.syneno.video.collage.collagemaker.app.config.AppSetup;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.image.filter.FilterHelper;
import com.syneno.video.collage.collagemaker.libcollage.core.cell.CollageMaskView;
import com.syneno.video.collage.collagemaker.libcollage.core.cell.CollageRenderer;
import com.syneno.video.collage.collagemaker.libcollage.core.cell.TouchHandler;
import com.syneno.video.collage.collagemaker.libcollage.core.render.control.MediaExporter;
import com.syneno.video.collage.collagemaker.libcollage.core.render.VideoRecorder;
import com.syneno.video.collage.collagemaker.libcollage.core.render.ImageRenderer;
import com.syneno.video.collage.collagemaker.libcollage.core.media.MediaUtils;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageCell;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageIcon;
import com.syneno.video.collage.collagemaker.libtext.sticker.callback.StickerCallback;
import com.syneno.video.collage.collagemaker.libtext.sticker.drawonview.SWStickerCanvasView;
import com.syneno.video.collage.collagemaker.libtext.sticker.model.StickerBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the sticker canvas's callback, remembering the selected sticker and forwarding each
 * event to the callbacks registered with addStickerCallback.
 */
public class CollageView extends FrameLayout implements StickerCallback {
    /**
     * Frame size in pixels; only setScale updates it, and onLayout does not.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Aspect ratio of the collage frame as width divided by height; 1 gives a square frame and
     * values above 1 give a wide one.
     */
    private float scale = 1;
    /**
     * Bottom layer; it becomes null if attachViews is told not to use it, and relayout replaces it
     * with a new instance.
     */
    private CollageSurfaceView glCollageView;
    private ImageCollageView imageCollageView;
    private CollageTouchMaskView collageTouchMaskView;
    private SWStickerCanvasView stickerCanvasView;
    private StickerBase stickerRes;
    /**
     * Bitmaps that onStickerDeleted recycles when the deleted sticker's bitmap is one of them.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<StickerCallback> stickerCallbacks;
    private View maskView;
    private CollageIcon collageRes;
    private IconItem filterRes;
    private StickerItem backgroundRes;
    /**
     * One drawer per collage cell, in cell order, so drawer i belongs to cell i; each entry is
     * either a CollageMaskView or a CollageRenderer.
     */
    private List<TouchHandler> collageDrawers;
    private OnAsyncTaskListener asyncTaskListener;

    public CollageView(Context context) {
        super(context);
        initViews();
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Runs when the touch mask reports an exchange between two cells. It calls swap on the bitmap
     * source of cell 0 with both indices, then throws away every drawer and rebuilds the whole
     * list the same way setCollageRes does for a first collage.
     */
    private void initCollageDrawers(int sourceIndex, int targetIndex) {
        collageRes.getCells().get(0).getBitmapSource().swap(sourceIndex, targetIndex);
        collageDrawers = new ArrayList<>();
        List<CollageMaskView> cs = new ArrayList<>();
        List<CollageRenderer> gs = new ArrayList<>();
        for (int i = 0; i < collageRes.getCells().size(); i++) {
            CollageCell cell = (CollageCell) collageRes.getCells().get(i);
            // A cell that holds a bitmap is drawn by the image layer; any other cell gets a
            // preview renderer on the surface layer.
            if (cell.getBitmap() != null) {
                CollageMaskView collageImageDrawer = new CollageMaskView(getContext());
                collageImageDrawer.setCollageInfo(cell);
                cell.setListener(collageImageDrawer);
                collageImageDrawer.setIndexAtCollage(i);
                collageDrawers.add(collageImageDrawer);
                cs.add(collageImageDrawer);
            } else {
                CollageRenderer collageDrawer = new CollageRenderer(getContext(), false);
                collageDrawer.setCollageInfo(cell);
                cell.setListener(collageDrawer);
                collageDrawers.add(collageDrawer);
                gs.add(collageDrawer);
            }
        }

        if (glCollageView != null) {
            // The mask stays shown until the surface layer's prepared listener calls onFinish and
            // posts hideMask.
            if (asyncTaskListener != null) {
                asyncTaskListener.onStart();
                showMask();
            }
            glCollageView.setGLCollageDrawers(gs);
        }
        if (imageCollageView != null) {
            imageCollageView.setCollageImageDrawers(cs);
        }
        // An index of -1 clears the selection, because the old selection pointed at a drawer that
        // has just been replaced.
        collageTouchMaskView.setSelectedIndex(-1);
        collageTouchMaskView.setCollageDrawers(collageDrawers);
    }

    /**
     * The callback is invoked on the new thread, not on the main thread.
     */
    private void captureBitmapAsync(int w, int h, ResultCallback callback) {
        new Thread(() -> captureBitmap(w, h, callback)).start();
    }

    /**
     * Gives every present layer the same frame, so the layers stay aligned pixel for pixel.
     */
    private void layoutChildren(Rect frame) {
        if (glCollageView != null) {
            applyLayout(glCollageView, frame);
        }
        if (imageCollageView != null) {
            applyLayout(imageCollageView, frame);
        }
        if (collageTouchMaskView != null) {
            applyLayout(collageTouchMaskView, frame);
        }
        if (stickerCanvasView != null) {
            applyLayout(stickerCanvasView, frame);
        }
    }

    /**
     * Swaps in a new surface view instead of resizing the old one. The old one is told not to
     * destroy its drawers, because the same CollageRenderer objects are handed to the new surface
     * below. Index 0 keeps the new surface underneath all other layers.
     */
    private void relayout(Rect frame, int w, int h) {
        if (glCollageView != null) {
            glCollageView.setDestroyCollageDrawers(false);
            removeView(glCollageView);
            glCollageView = new CollageSurfaceView(getContext());
            // A fresh surface has no background, so its prepared listener is onBackgroundReady,
            // which reapplies the stored background before hiding the mask.
            glCollageView.setOnCollageDrawersPreparedListener(this::onBackgroundReady);
            addView(glCollageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        layoutChildren(frame);
        if (glCollageView != null) {
            List<CollageRenderer> bitmapList = new ArrayList<>();
            for (TouchHandler reference : collageDrawers) {
                if (reference instanceof CollageRenderer) {
                    bitmapList.add((CollageRenderer) reference);
                }
            }
            // A collage made only of bitmap cells has no renderers, so the new surface is not
            // given an empty list.
            if (!bitmapList.isEmpty()) {
                glCollageView.setGLCollageDrawers(bitmapList);
            }
        }
        if (collageRes != null) {
            // w and h are the frame size worked out by setScale, so the cells are laid out at the
            // new frame size.
            collageRes.setSize(w, h);
        }
        if (collageTouchMaskView != null) {
            collageTouchMaskView.setSelectedIndex(-1);
        }
    }

    /**
     * Places a child by size and top-left margins. This works because FrameLayout's layout params
     * are margin layout params. A view with no params gets the FrameLayout defaults before they
     * are overwritten.
     */
    private void applyLayout(View target, Rect frame) {
        if (target == null || frame == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams();
        }
        layoutParams.width = frame.width();
        layoutParams.height = frame.height();
        layoutParams.leftMargin = frame.left;
        layoutParams.topMargin = frame.top;
        target.setLayoutParams(layoutParams);
    }

    /**
     * Runs on a worker thread started by setFilterRes. Renderers only receive the filter item.
     * Each image cell has its bitmap filtered here, and the result is stored back in the cell. The
     * drawer itself is updated by a post to the main looper, because it is a view.
     */
    private void applyFilter(IconItem filterItem) {
        CollageCell collageCell;
        for (TouchHandler collageDrawer : collageDrawers) {
            if (collageDrawer instanceof CollageRenderer) {
                ((CollageRenderer) collageDrawer).setFilterSource(filterItem);
            } else if (collageDrawer instanceof CollageMaskView) {
                CollageMaskView collageImageDrawer = (CollageMaskView) collageDrawer;
                collageCell = collageImageDrawer.getCollageInfo();
                Bitmap filteredBitmap = FilterHelper.applyFilter(collageCell.getBitmap(), filterItem.createDefaultFilter(getContext()));
                collageCell.storeBitmap(filteredBitmap);
                new Handler(Looper.getMainLooper()).post(() -> collageImageDrawer.setBitmap(filteredBitmap));
            }
        }
        // onFinish is called from the worker thread, without waiting for the posted setBitmap
        // calls to run.
        if (asyncTaskListener != null) {
            asyncTaskListener.onFinish();
        }
    }

    /**
     * Composes a still image of w by h. First the image layer is rendered at exactly that size and
     * drawn at the origin. Then the whole sticker bitmap is stretched over the full output. Any
     * Throwable, including running out of memory for the ARGB_8888 buffer, is passed to onError
     * instead of the result.
     */
    private void captureBitmap(int w, int h, ResultCallback callback) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Bitmap bgBitmap = imageCollageView.renderToBitmap(w, h);
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                canvas.drawBitmap(bgBitmap, 0, 0, null);
            }
            Bitmap stickerBitmap = stickerCanvasView.getResultBitmap();
            if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                Rect source = new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
                Rect dest = new Rect(0, 0, w, h);
                canvas.drawBitmap(stickerBitmap, source, dest, null);
            }
            if (callback != null) {
                callback.onResult(bitmap);
            }
        } catch (Throwable th) {
            if (callback != null) {
                callback.onError(th);
            }
        }
    }

    /**
     * The preview stops before the export thread starts. In the shown callbacks, only onError
     * restarts it.
     */
    private void startVideoExport(ResultCallback callback) {
        glCollageView.stopRendering();
        new Thread(() -> exportVideo(callback)).start();
    }

    /**
     * Builds a separate render pipeline for export. The file goes into a folder named after the
     * app on external storage and is named with the app name, an underscore and a yyyyMMddHHmmss
     * timestamp, with .mp4 at the end.
     */
    private void exportVideo(ResultCallback callback) {
        String title = getContext().getString(R.string.app_name);
        String exportPath = Environment.getExternalStorageDirectory().getPath() + "/" + title + "/" + title + "_" + getCurrentTimeString() + ".mp4";
        List<CollageRenderer> drawers = new ArrayList<>();
        // Export does not reuse the preview drawers. Each preview renderer is matched by a new
        // renderer created with true, which takes its cell, the current filter and its
        // transformer. Image drawers are skipped because the image layer is baked into one bitmap
        // below.
        for (TouchHandler reference : collageDrawers) {
            CollageRenderer drawer = null;
            if (reference instanceof CollageRenderer) {
                CollageRenderer collageDrawer = (CollageRenderer) reference;
                drawer = new CollageRenderer(getContext(), true);
                drawer.setCollageInfo(collageDrawer.getCollageInfo());
                if (filterRes != null) {
                    drawer.setFilterSource(filterRes);
                }
                drawer.setTransformer(collageDrawer.getTransformer());
            }
            if (drawer != null) {
                drawers.add(drawer);
            }
        }

        // Renderer inputs are the GL background color and image, the video cells, the image layer
        // bitmap and the sticker bitmap.
        ImageRenderer renderer = new ImageRenderer(getContext());
        renderer.setClearColor(glCollageView.getBackgroundColor());
        renderer.setBitmap(glCollageView.getBackgroundImage());
        renderer.setItems(drawers);
        if (imageCollageView != null) {
            // The image layer is rendered at its size on screen, not at the export size.
            Bitmap collageBtimap = imageCollageView.renderToBitmap(imageCollageView.getWidth(), imageCollageView.getHeight());
            if (collageBtimap != null) {
                renderer.setImageLayerBitmap(collageBtimap);
            }
        }
        Bitmap stickerBitmap = stickerCanvasView.getResultBitmap();
        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
            renderer.setStickerBitmap(stickerBitmap);
        }

        // Index 0 is the frame interval in microseconds and index 1 is the frame count.
        long[] frameInfoArray = getFrameIntervalAndFrameCount();
        // The output size is the collage width and height, with the fractions cut off by the int
        // casts.
        MediaExporter exporter = MediaExporter.create(
                getContext(),
                frameInfoArray[0],
                frameInfoArray[1],
                renderer,
                exportPath,
                (int) collageRes.getWidth(),
                (int) collageRes.getHeight(),
                new MediaExporter.ExportCallback() {
                    // isReady and isDone let the exporter ask whether every video item has a frame
                    // ready and whether every item has ended.
                    @Override
                    public boolean isReady() {
                        return renderer.allItemsReady();
                    }

                    @Override
                    public boolean isDone() {
                        return renderer.allItemsEnded();
                    }
                });
        exporter.setCallback(new VideoRecorder.RecorderListener() {
            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onComplete() {
                // The finished file is passed to the media scanner; the result of the scan is
                // ignored in onScanned.
                MediaScannerConnection.scanFile(getContext(),
                        new String[]{exportPath}, null, this::onScanned);
                if (callback != null) {
                    callback.onExported(exportPath);
                }
            }

            @Override
            public void onError(Throwable th) {
                // The failure may arrive off the main thread, so restarting the preview is posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(this::resumeRendering);
                if (callback != null) {
                    callback.onError(th);
                }
            }

            private void onScanned(String path, Uri uri) {
            }

            private void resumeRendering() {
                glCollageView.resumeRendering();
            }
        });
        // Waits half a second before finish is called; an interrupt only prints its stack trace,
        // and the export still goes on.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exporter.finish();
    }

    /**
     * Creates every layer, but none of them is added to the view. At first the surface's prepared
     * listener is onDrawersReady; relayout later replaces it with onBackgroundReady. The touch
     * mask's exchange listener rebuilds the drawers.
     */
    private void initViews() {
        glCollageView = new CollageSurfaceView(getContext());
        glCollageView.setOnCollageDrawersPreparedListener(this::onDrawersReady);
        imageCollageView = new ImageCollageView(getContext());
        collageTouchMaskView = new CollageTouchMaskView(getContext());
        collageTouchMaskView.setOnExchangeInputSourceListener(this::initCollageDrawers);
        stickerCanvasView = new SWStickerCanvasView(getContext());
        stickerCanvasView.initCanvas();
        stickerCanvasView.refresh();
        stickerCanvasView.setStickerCallBack(this);
        stickerCallbacks = new ArrayList<>();
        maskView = new View(getContext());
        maskView.setBackgroundColor(getResources().getColor(R.color.main_color_gray));
        maskView.setVisibility(View.GONE);
    }

    /**
     * The timestamp uses the device's default locale and time zone.
     */
    private String getCurrentTimeString() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Scans each renderer cell. The interval is the cell's frame interval, or 33000 µs if that is
     * not positive. The frame count is read from the metadata on API 28 and up. If it is missing
     * there, or on older API levels, it is worked out as duration in ms times 1000, divided by the
     * interval, plus 1. For example, 10000 ms at 40000 µs gives 10000000 / 40000 + 1 = 251. The
     * largest count and the largest interval across all cells are returned. A cell that throws is
     * skipped, and with no renderers the result is {33000, 0}.
     */
    private long[] getFrameIntervalAndFrameCount() {
        // frame interval in microseconds
        long maxInterval = 33000;
        long frameCount = 0;
        for (TouchHandler reference : collageDrawers) {
            if (reference instanceof CollageRenderer) {
                CollageRenderer renderer = (CollageRenderer) reference;
                CollageCell cell = renderer.getCollageInfo();
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                try {
                    long interval = MediaUtils.getFrameIntervalUs(cell.getSourcePath());
                    if (interval <= 0) {
                        interval = 33000;
                    }
                    metadataRetriever.setDataSource(cell.getSourcePath());
                    String fc = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        fc = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
                    }
                    long frameCount1 = 0;
                    if (!TextUtils.isEmpty(fc)) {
                        frameCount1 = Long.parseLong(fc);
                    } else {
                        fc = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (!TextUtils.isEmpty(fc)) {
                            frameCount1 = Long.parseLong(fc);
                            frameCount1 *= 1000;
                            frameCount1 /= interval;
                            frameCount1 += 1;
                        }
                    }
                    frameCount = Math.max(frameCount, frameCount1);
                    maxInterval = Math.max(maxInterval, interval);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
        return new long[]{maxInterval, frameCount};
    }

    private void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(GONE);
        }
    }

    /**
     * Prepared listener for a surface made by relayout: it reapplies the stored background, then
     * ends the async task and hides the mask.
     */
    private void onBackgroundReady() {
        setBackgroundRes(backgroundRes);
        if (asyncTaskListener != null) {
            asyncTaskListener.onFinish();
        }
        postHideMask();
    }

    private void onDrawersReady() {
        if (asyncTaskListener != null) {
            asyncTaskListener.onFinish();
        }
        postHideMask();
    }

    public void showMask() {
        if (maskView != null) {
            maskView.setVisibility(VISIBLE);
        }
    }

    /**
     * Adds a bitmap as a sticker scaled to a quarter of the view width. For example, a 540 px wide
     * sticker in a 1080 px view gets 1080 / 4 / 540 = 0.5. The start offset uses the unscaled
     * width for both axes, so in a 1080 by 1080 canvas the translation is (540 − 270, 540 − 270) =
     * (270, 270). A null or recycled bitmap is ignored.
     */
    public void addStickerBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        StickerBase bmStickerRes = new StickerBase(getWidth());

        bmStickerRes.setBitmap(bitmap);
        int sticker_width = bmStickerRes.getWidth();

        //resize
        final float jz_resize = getWidth() / 4F / sticker_width;

        Matrix matrix = new Matrix();

        Matrix matrixRotate = new Matrix();

        Matrix matrixZoom = new Matrix();
        matrixZoom.postScale(jz_resize, jz_resize);

        float l = stickerCanvasView.getWidth() / 2F;
        float t = stickerCanvasView.getHeight() / 2F;
        int stl_raw_width = sticker_width;

        //set first position
        float cx = l - stl_raw_width / 2f;
        float cy = t - stl_raw_width / 2f;

        matrixRotate.postTranslate(cx, cy);

        stickerCanvasView.addSticker(bmStickerRes, matrix, matrixRotate, matrixZoom);
        if (stickerCanvasView.getVisibility() != View.VISIBLE) {
            stickerCanvasView.setVisibility(View.VISIBLE);
        }
        stickerCanvasView.invalidate();
        stickerCanvasView.refresh();
    }

    /**
     * With a surface layer the result is a video; otherwise it is a still image. The shorter side
     * gets the chosen resolution: 1080 by default, 720 for low and 960 for medium. Scale 2 gives
     * 2160 by 1080, scale 0.75 gives 1080 by 1440, and scale 1 gives 1080 by 1080.
     */
    public void export(ResultCallback callback) {
        if (glCollageView != null) {
            startVideoExport(callback);
        } else {
            int value = 1080;
            if (AppSetup.useLowResolution) {
                value = 720;
            } else if (AppSetup.useMediumResolution) {
                value = 960;
            }
            int w, h;
            if (scale > 1) {
                w = (int) (value * scale);
                h = value;
            } else {
                w = value;
                h = (int) (value / scale);
            }
            captureBitmapAsync(w, h, callback);
        }
    }

    @Override
    public void onStickerSelected(StickerBase bmStickerRes) {
        stickerRes = bmStickerRes;
        if (stickerCallbacks != null) {
            for (StickerCallback callback : stickerCallbacks) {
                callback.onStickerSelected(bmStickerRes);
            }
        }
    }


    /**
     * No check is made for duplicates, and no method to remove a callback is shown.
     */
    public void addStickerCallback(StickerCallback callback) {
        if (stickerCallbacks != null) {
            stickerCallbacks.add(callback);
        }
    }


    /**
     * Must be called once after construction, because Android throws when a view that already has
     * a parent is added again. The order of the addView calls sets the stacking: surface at the
     * bottom, then the image layer, touch mask and stickers, with the gray mask on top. The image
     * layer is transparent above a surface and white when it is the bottom layer.
     */
    public void attachViews(boolean gl, boolean cl) {
        if (gl && glCollageView != null) {
            addView(glCollageView);
        } else {
            glCollageView = null;
        }
        if (cl && imageCollageView != null) {
            imageCollageView.setBackgroundColor(gl ? Color.TRANSPARENT : Color.WHITE);
            addView(imageCollageView);
        } else {
            imageCollageView = null;
        }
        if (collageTouchMaskView != null) {
            addView(collageTouchMaskView);
        }
        if (stickerCanvasView != null) {
            addView(stickerCanvasView);
        }
        if (maskView != null) {
            addView(maskView);
        }
    }

    /**
     * Posts to the main looper, so worker threads and GL callbacks can call it.
     */
    public void postHideMask() {
        new Handler(Looper.getMainLooper()).post(this::hideMask);
    }

    @Override
    public void onStickerChanged(StickerBase bmStickerRes) {

    }

    /**
     * The current sticker is removed from the canvas. Its bitmap is recycled only if it is in
     * bitmaps; one that is not is left alone. Registered callbacks are told even when nothing was
     * selected.
     */
    @Override
    public void onStickerDeleted() {
        if (stickerRes != null) {
            stickerCanvasView.removeCurrentSticker();
            Bitmap bitmap = stickerRes.getBitmap();
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmap == bitmaps.get(i)) {
                    bitmaps.remove(bitmap);
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            stickerRes = null;
        }
        if (stickerCallbacks != null) {
            for (StickerCallback callback : stickerCallbacks) {
                callback.onStickerDeleted();
            }
        }
    }

    @Override
    public void onStickerEdited() {

    }

    /**
     * Clears the remembered sticker, so a later delete event removes nothing.
     */
    @Override
    public void onNoStickerSelected() {
        stickerRes = null;
        if (stickerCallbacks != null) {
            for (StickerCallback callback : stickerCallbacks) {
                callback.onNoStickerSelected();
            }
        }
    }

    @Override
    public void onStickerReleased() {
        if (stickerCallbacks != null) {
            for (StickerCallback callback : stickerCallbacks) {
                callback.onStickerReleased();
            }
        }
    }

    public SWStickerCanvasView getBMStickerCanvasView() {
        return stickerCanvasView;
    }

    public CollageIcon getCollageRes() {
        return collageRes;
    }

    public CollageTouchMaskView getCollageTouchMaskView() {
        return collageTouchMaskView;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public float getScale() {
        return scale;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && getWidth() > 0 && getHeight() > 0) {
            int width, height;
            int l, t, r, b;
            width = getWidth();
            height = getHeight();
            if (scale > width * 1f / height) {
                r = width;
                b = Math.round(width / scale);
            } else {
                b = height;
                r = Math.round(height * scale);
            }
            l = Math.round((width - r) * .5f);
            t = Math.round((height - b) * .5f);
            Rect frame = new Rect(l, t, r + l, b + t);
            layoutChildren(frame);
        }
    }


    /**
     * Has an effect only with a surface layer.
     */
    public void setBackgroundBlurRatio(float ratio) {
        if (glCollageView != null) {
            glCollageView.setBackgroundBlurRatio(ratio);
        }
    }

    /**
     * The item is stored so a replaced GL surface can get it back. An enabled item is a color
     * taken from getColor. Otherwise the code tries a resolved bitmap, then a tiled bitmap at
     * collage size, and last the label as a background video path (GL only). The GL layer takes
     * precedence over the image layer.
     */
    public void setBackgroundRes(StickerItem res) {
        if (res == null) {
            return;
        }
        backgroundRes = res;
        if (res.isEnabled()) {
            if (glCollageView != null) {
                glCollageView.setBackgroundColor(res.getColor());
            } else if (imageCollageView != null) {
                imageCollageView.setBackgroundColor(res.getColor());
            }
        } else {
            Bitmap bitmap = res.resolveBitmap(getContext());
            if (bitmap != null) {
                if (glCollageView != null) {
                    glCollageView.setBackgroundImage(bitmap);
                } else if (imageCollageView != null) {
                    imageCollageView.setBackgroundImage(bitmap);
                }
            } else {
                // The tiled bitmap is sized from collageRes, so a collage must already be set when
                // this branch runs.
                bitmap = res.tileBitmap(getContext(), Math.round(collageRes.getWidth()), Math.round(collageRes.getHeight()));
                if (bitmap == null) {
                    if (res.getLabel() != null && glCollageView != null) {
                        glCollageView.setBackgroundVideoPath(res.getLabel());
                    }
                    // When neither bitmap is available, no image is applied to either layer; the
                    // label is used as a video path only on the surface layer.
                    return;
                }
                if (glCollageView != null) {
                    glCollageView.setBackgroundImage(bitmap);
                } else if (imageCollageView != null) {
                    imageCollageView.setBackgroundImage(bitmap);
                }
            }
        }
    }

    /**
     * Listeners are first detached from the old cells so they stop updating drawers. If drawers
     * already exist, they are kept by index: drawer i is pointed at cell i of the new collage, and
     * its type stays the same. res must then have at least as many cells as there are drawers. A
     * first collage instead builds drawers from each cell's bitmap, as initCollageDrawers does.
     */
    public void setCollageRes(CollageIcon res) {
        if (res == null) {
            return;
        }
        if (collageRes != null) {
            for (CollageCell cell : collageRes.getCells()) {
                cell.setListener(null);
            }
        }
        collageRes = res;
        if (collageDrawers != null && !collageDrawers.isEmpty()) {

            for (int i = 0; i < collageDrawers.size(); i++) {
                TouchHandler collageDrawer = collageDrawers.get(i);
                CollageCell cell = (CollageCell) res.getCells().get(i);
                if (collageDrawer instanceof CollageRenderer) {
                    CollageRenderer glDrawer = (CollageRenderer) collageDrawer;
                    glDrawer.setCollageInfo(cell);
                    cell.setListener(glDrawer);
                } else if (collageDrawer instanceof CollageMaskView) {
                    CollageMaskView imageDrawer = (CollageMaskView) collageDrawer;
                    imageDrawer.setCollageInfo(cell);
                    cell.setListener(imageDrawer);
                }
            }
            if (imageCollageView != null) {
                // Reused image drawers only need a new layout, not a new drawer list.
                imageCollageView.applyCollageLayout();
            }
            if (collageTouchMaskView != null) {
                collageTouchMaskView.setCollageRes(res);
                collageTouchMaskView.setSelectedIndex(-1);
            }
        } else {
            collageDrawers = new ArrayList<>();
            List<CollageMaskView> cs = new ArrayList<>();
            List<CollageRenderer> gs = new ArrayList<>();
            for (int i = 0; i < res.getCells().size(); i++) {
                CollageCell cell = (CollageCell) res.getCells().get(i);
                if (cell.getBitmap() != null) {
                    CollageMaskView collageImageDrawer = new CollageMaskView(getContext());
                    collageImageDrawer.setCollageInfo(cell);
                    cell.setListener(collageImageDrawer);
                    collageImageDrawer.setIndexAtCollage(i);
                    collageDrawers.add(collageImageDrawer);
                    cs.add(collageImageDrawer);
                } else {
                    CollageRenderer collageDrawer = new CollageRenderer(getContext(), false);
                    collageDrawer.setCollageInfo(cell);
                    cell.setListener(collageDrawer);
                    collageDrawers.add(collageDrawer);
                    gs.add(collageDrawer);
                }
            }
            if (glCollageView != null) {
                glCollageView.setGLCollageDrawers(gs);
            }
            if (imageCollageView != null) {
                imageCollageView.setCollageImageDrawers(cs);
            }
            if (collageTouchMaskView != null) {
                collageTouchMaskView.setCollageRes(res);
                collageTouchMaskView.setCollageDrawers(collageDrawers);
                collageTouchMaskView.setSelectedIndex(-1);
            }
        }
    }

    /**
     * setCorner, setInnerWidth and setOuterWidth pass their value to the collage and do nothing
     * before one is set.
     */
    public void setCorner(int corner) {
        if (collageRes != null) {
            collageRes.setCornerRadius(corner);
        }
    }

    /**
     * Ignored until a collage has created drawers; only after that is the filter stored, for
     * export to reuse. onStart is raised only when the image layer exists, while the worker thread
     * always calls onFinish.
     */
    public void setFilterRes(IconItem res) {
        if (res == null) {
            return;
        }
        if (collageDrawers != null) {
            filterRes = res;
            if (asyncTaskListener != null) {
                if (imageCollageView != null) {
                    asyncTaskListener.onStart();
                }
            }
            new Thread(() -> applyFilter(res)).start();
        }
    }

    public void setInnerWidth(int width) {
        if (collageRes != null) {
            collageRes.setInset(width);
        }
    }

    public void setOnAsyncTaskListener(OnAsyncTaskListener listener) {
        asyncTaskListener = listener;
    }

    public void setOuterWidth(int width) {
        if (collageRes != null) {
            collageRes.setMargin(width);
        }
    }

    /**
     * Works out the same centered frame as onLayout, but from the current size, and records it as
     * the frame size. For example, a 1080 by 1920 view with ratio 2 gets a 1080 by 540 frame at
     * top 690. With a surface layer and a listener, the mask is shown and relayout waits 300 ms;
     * otherwise relayout is posted with no delay. new Handler() binds to the calling thread's
     * looper, so this must be called on a looper thread such as the main thread.
     */
    public void setScale(float ratio) {
        int delay = 0;
        if (glCollageView != null) {
            if (asyncTaskListener != null) {
                delay = 300;
            }
        }
        scale = ratio;

        int width, height;
        int l, t, r, b;
        width = getWidth();
        height = getHeight();
        if (scale > width * 1f / height) {
            r = width;
            b = Math.round(width / scale);
        } else {
            b = height;
            r = Math.round(height * scale);
        }
        l = Math.round((width - r) * .5f);
        t = Math.round((height - b) * .5f);
        Rect frame = new Rect(l, t, l + r, t + b);

        frameWidth = r;
        frameHeight = b;

        if (glCollageView != null) {
            if (asyncTaskListener != null) {
                asyncTaskListener.onStart();
                showMask();
            }
        }
        new Handler().postDelayed(() -> relayout(frame, r, b), delay);
    }


    /**
     * onResult carries a still image and is called on the capture thread. onProgress and
     * onExported belong to video export, and onError can come from either path.
     */
    public interface ResultCallback {
        void onProgress(int progress);

        void onResult(Bitmap bitmap);

        void onExported(String path);

        void onError(Throwable th);
    }

    /**
     * onStart marks the start of filtering, relayout or a drawer rebuild; onFinish marks its end,
     * and the mask is hidden around the same time.
     */
    public interface OnAsyncTaskListener {
        void onStart();

        void onFinish();
    }
}
