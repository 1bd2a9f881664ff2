/*
 * Holds a collage layout's cells together with its size, margin, inset and corner radius, and
 * renders a preview bitmap of it. setSize rescales each vertex origin from the old size and then
 * calls setMargin. setMargin maps every base point into the area inside the margin and calls each
 * cell's setInset, which recomputes current positions and rebuilds that cell's layout. requestIcon
 * either hands back the cached preview or renders one on a pool thread: it draws each cell's
 * display bitmap center-cropped and cut by its mask image and clip path, then posts the result to
 * the callback on the main thread. setCells must run before setInset or setCornerRadius, which
 * loop over the list without a null check.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.syneno.video.collage.collagemaker.common.model.BaseItem;
import com.syneno.video.collage.collagemaker.libcollage.core.view.GestureImageView.ScaleMatrixUtil;
import com.syneno.video.collage.collagemaker.libcollage.core.view.GestureImageView.ScaleMatrixUtil.ScaleType;

import java.util.List;

public class CollageIcon extends BaseItem {

    private List<CollageCell> cells = null;
    /**
     * width and height are the full layout size; innerWidth and innerHeight are that size minus
     * twice the margin, and base points are scaled from the full size into the inner size.
     */
    private float width;
    private float height;
    private float innerWidth;
    private float innerHeight;
    private float margin;
    private float cornerRadius;
    private float inset;
    /**
     * Cached preview; requestIcon reuses it while it is not recycled, and renderIcon replaces it
     * only after a full render.
     */
    private Bitmap icon;
    private String iconKey = "";
    private String iconUrl;
    private String collageId = "";
    private int version = 1;
    private String label = "";
    private int cellCount = 1;
    private int designWidth = 0;
    private int designHeight = 0;
    private boolean dirty = false;

    /**
     * Runs on a pool thread from requestIcon and draws each cell into its own bitmap before
     * placing that bitmap on the white output.
     */
    private void renderIcon(int width, int height, Context context, IconCallback callback) {
        try {
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas  canvas = new Canvas(out);
            canvas.drawColor(Color.WHITE);

            // Maps layout units to output pixels, e.g. an output width of 150 for a layout width
            // of 300 gives scaleX 0.5; the int-by-float division keeps the fraction.
            float scaleX = width / getWidth();
            float scaleY = height / getHeight();

            for (int i = 0; i < cells.size(); i++) {
                CollageCell cell = cells.get(i);
                RectF bounds = cell.getBounds();

                RectF bounds2 = new RectF();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
                matrix.mapRect(bounds2, bounds);

                // The scaled bounds are truncated to whole pixels; a zero size makes createBitmap
                // throw, which the catch below absorbs, leaving icon unchanged.
                final int cellWidth = (int) bounds2.width();
                final int cellHeight = (int) bounds2.height();

                Bitmap cellBitmap = Bitmap.createBitmap(cellWidth, cellHeight, Config.ARGB_8888);
                Canvas cellCanvas = new Canvas(cellBitmap);
                cellCanvas.drawColor(Color.TRANSPARENT);
                Paint fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setDither(true);
                // The offscreen layer confines the DST_IN masking below to this cell's pixels.
                int count = cellCanvas.saveLayer(0, 0, cellCanvas.getWidth(), cellCanvas.getHeight(), fillPaint, Canvas.ALL_SAVE_FLAG);
                Bitmap image = cell.getDisplayBitmap();
                Matrix r = new Matrix();
                // The center-crop matrix is built in layout units from the unscaled bounds, then
                // postScale brings it to output pixels.
                Matrix s = ScaleMatrixUtil.createScaleMatrix(ScaleType.CENTER_CROP, bounds.width(), bounds.height(), image.getWidth(), image.getHeight());
                r.set(s);
                r.postScale(scaleX, scaleY);
                cellCanvas.drawBitmap(image, r, null);
                RectF dstRect = new RectF();
                dstRect.right = cellBitmap.getWidth();
                dstRect.bottom = cellBitmap.getHeight();
                // DST_IN keeps the drawn image only where the mask drawn next is opaque, so each
                // mask trims the image to its shape.
                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                Bitmap mask = cell.loadImage(context);
                Path clipPath = cell.getClipPath();
                // The mask image and the clip path are both applied when present, so the visible
                // area is where they overlap.
                if (mask != null) {
                    cellCanvas.drawBitmap(mask, null, dstRect, fillPaint);
                }
                // buildPaths makes the clip path relative to the bounds' top-left corner, so
                // scaling alone lines it up with the cell bitmap.
                if (clipPath != null) {
                    Bitmap mask2 = Bitmap.createBitmap(cellWidth, cellHeight, Config.ARGB_8888);
                    Canvas maskCanvas = new Canvas(mask2);
                    maskCanvas.drawColor(Color.TRANSPARENT);
                    Path path = new Path();
                    Matrix m = new Matrix();
                    m.postScale(scaleX, scaleY);
                    clipPath.transform(m, path);
                    Paint pathPaint = new Paint();
                    pathPaint.setAntiAlias(true);
                    pathPaint.setDither(true);
                    pathPaint.setColor(Color.BLACK);
                    pathPaint.setStyle(Style.FILL);
                    maskCanvas.drawPath(path, pathPaint);
                    cellCanvas.drawBitmap(mask2, null, dstRect, fillPaint);
                }
                fillPaint.setXfermode(null);
                // Restoring the layer composites the masked image onto cellBitmap.
                cellCanvas.restoreToCount(count);
                // Places the finished cell at its scaled position on the output.
                canvas.drawBitmap(cellBitmap, null, bounds2, null);
            }
            // Set only once every cell is drawn, so a failed or unfinished icon is never cached.
            this.icon = out;
        } catch (Throwable ignored) {

        }
        // The callback always runs on the main thread, even after a failure. In that case the
        // bitmap may be null.
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(() -> notifyCallback(callback));
    }

    /**
     * Reads the field, so after a failed render the callback gets whatever icon held before, which
     * may be null.
     */
    private void notifyCallback(IconCallback callback) {
        callback.onIconResponse(this.icon, this);
    }

    public List<CollageCell> getCells() {
        return cells;
    }

    /**
     * Sets the inner width to the full width without subtracting the margin; setMargin or setSize
     * recomputes it.
     */
    public void setWidth(float width) {
        this.width = width;
        this.innerWidth = this.width;
    }

    /**
     * Rescales each origin in proportion to the old size, then reapplies margin and inset.
     * Example: origin x 50, old width 100, new width 300 gives 150. setOrigin also resets base and
     * current.
     */
    public void setSize(float width, float height) {
        // The old size is kept so origins can be rescaled proportionally; an old size of 0 gives a
        // non-finite ratio.
        float oldW = this.width;
        float oldH = this.height;
        this.width = width;
        this.height = height;
        this.innerWidth = this.width - this.margin * 2;
        this.innerHeight = this.height - this.margin * 2;
        /**
         * Update cell vertices
         */
        if (cells != null && cells.size() > 0) {
            for (CollageCell cell : cells) {
                for (Vertex p : cell.getVertices()) {
                    PointF newPoint = new PointF();
                    // Rounded to whole units, e.g. 33 of 100 scaled to 250 gives 82.5, which
                    // rounds to 83.
                    newPoint.x = Math.round(p.origin.x * 1.0F / oldW * width);
                    newPoint.y = Math.round(p.origin.y * 1.0F / oldH * height);
                    p.setOrigin(newPoint);
                }
                // Rebuilding here gives each cell a fresh center, which setInset (reached through
                // setMargin) uses to pick the inward side of each edge.
                cell.updateLayout();
            }
            setMargin(this.margin);
        }
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * A null context or callback returns without any response. A cached, unrecycled icon is
     * answered synchronously on the caller's thread; otherwise rendering runs on the pool, and two
     * overlapping requests both render.
     */
    public void requestIcon(final Context context, int width,
                            int height, final IconCallback callback) {
        if (context == null || callback == null) {
            return;
        }
        if (icon != null && !icon.isRecycled()) {
            callback.onIconResponse(this.icon, this);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(
                () -> {
                    renderIcon(width, height, context, callback);
                });
    }

    public void setIconKey(String key) {
        this.iconKey = key;
    }

    public void setCells(List<CollageCell> cells) {
        this.cells = cells;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String getIconKey() {
        return iconKey;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Example: base x 100, width 300, margin 10 gives an inner width of 280 and current x 103 once
     * setInset rounds 100/300*280 and adds the margin.
     */
    public void setMargin(float margin) {
        this.margin = margin;
        this.innerWidth = getWidth() - margin * 2;
        this.innerHeight = getHeight() - margin * 2;
        /**
         * Update cell vertices
         */
        if (cells != null && cells.size() > 0) {
            for (CollageCell cell : cells) {
                for (Vertex p : cell.getVertices()) {
                    p.current.x = p.base.x * 1.0F / getWidth() * innerWidth + this.margin;
                    p.current.y = p.base.y * 1.0F / getHeight() * innerHeight + this.margin;
                }
                // Recomputes current from base again, with the same scaling plus the
                // inset, and rebuilds the layout.
                cell.setInset(cell.getInset());
            }
        }
    }

    public void setDesignWidth(int designWidth) {
        this.designWidth = designWidth;
    }

    public void setCollageId(String collageId) {
        this.collageId = collageId;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    /**
     * Every cell gets the same inset. Needs cells to be set.
     */
    public void setInset(float inset) {
        this.inset = inset;
        for (CollageCell cell : getCells()) {
            // Each cell recomputes its current positions, rebuilds its paths and edges, and
            // notifies its listener through onCellUpdated.
            cell.setInset(inset);
        }
    }

    public void setDesignHeight(int designHeight) {
        this.designHeight = designHeight;
    }

    public int getDesignHeight() {
        return designHeight;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Each cell passes the change to its listener through onCellChanged.
        for (CollageCell cell : getCells()) {
            cell.setCornerRadius(cornerRadius);
        }
    }

    public void setCellCount(int cellCount) {
        this.cellCount = cellCount;
    }

    public float getWidth() {
        return width;
    }

    /**
     * As with setWidth, the inner height equals the full height until setMargin or setSize runs.
     */
    public void setHeight(int height) {
        this.height = height;
        this.innerHeight = this.height;
    }

    public float getHeight() {
        return height;
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    public float getInnerHeight() {
        return innerHeight;
    }

    @Override
    public String getDescription() {
        // The description is stored in label and is empty until it is set.
        return label;
    }

    @Override
    public void setDescription(String description) {
        this.label = description;
    }

    public float getMargin() {
        return margin;
    }

    /**
     * Receives the preview: on the main thread after a render, or on the caller's thread when a
     * cached icon is returned.
     */
    public interface IconCallback {
        void onIconResponse(Bitmap bitmap, CollageIcon icon);
    }
}
