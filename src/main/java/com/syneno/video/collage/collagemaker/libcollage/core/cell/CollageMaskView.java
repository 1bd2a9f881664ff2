/*
 * Shows one collage cell's picture in a gesture-driven image view and cuts it to the cell's shape.
 * setCollageInfo takes the mask bitmap, clip path, corner radius and display bitmap from a
 * CollageCell. onDraw then paints the image and uses DST_IN blending to erase everything outside
 * the mask and path. The cell listener callbacks move and resize the view from the cell bounds and
 * refresh the corner rounding. renderBitmap repeats the same compositing offscreen at any output
 * size.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageCell;
import com.syneno.video.collage.collagemaker.libcollage.core.view.GestureImageView;

@SuppressLint("ViewConstructor")
public class CollageMaskView extends GestureImageView implements TouchHandler, CollageCell.CellListener {

    private Path path;
    private Bitmap mask;
    private CornerPathEffect cornerEffect;

    private int indexAtCollage;

    private Paint paint;
    private PorterDuffXfermode xfermode;

    private CollageCell collageInfo;
    private RectF bounds = new RectF();

    public CollageMaskView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

        // DST_IN keeps already drawn pixels only where the mask or path being drawn is opaque,
        // scaling their alpha by its alpha, so drawing both a mask and a path keeps only their
        // overlap.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        // A hardware layer gives the view its own offscreen buffer, so DST_IN in onDraw cuts into
        // this view's pixels and not into whatever lies beneath the view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Needs the view laid out, because the scales divide by getWidth and getHeight. For a 300 by
     * 200 view and a 1200 by 600 output, xScale is 4 and yScale is 3. The image matrix is scaled
     * by these, so the crop and zoom match what is on screen.
     */
    public Bitmap renderBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);

        // The layer holds the image on its own, so the DST_IN draws below cut only the image drawn
        // inside it.
        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), p, Canvas.ALL_SAVE_FLAG);
        float xScale = w * 1.0F / getWidth();
        float yScale = h * 1.0F / getHeight();

        Matrix im = getImageMatrix();
        Matrix matrix = new Matrix();
        matrix.set(im);
        matrix.postScale(xScale, yScale);
        canvas.drawBitmap(getBitmap(), matrix, null);

        RectF rectF = new RectF();
        rectF.right = bitmap.getWidth();
        rectF.bottom = bitmap.getHeight();
        p.setXfermode(xfermode);
        // The mask is stretched over the whole output, the same way onDraw stretches it over the
        // view.
        if (mask != null) {
            canvas.drawBitmap(mask, null, rectF, p);
        }

        if (path != null) {
            // The path is filled in scaled coordinates into its own bitmap, and that bitmap is
            // then blended with DST_IN like the mask.
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.drawColor(Color.TRANSPARENT);
            Path p1 = new Path();
            Matrix m = new Matrix();
            m.postScale(xScale, yScale);
            path.transform(m, p1);

            Paint p2 = new Paint();
            p2.setAntiAlias(true);
            p2.setDither(true);
            p2.setColor(Color.BLACK);
            p2.setStyle(Paint.Style.FILL);
            // Needs collageInfo whenever path is set; radius 10 with scales 4 and 3 gives a 30
            // pixel corner radius.
            if (collageInfo.getCornerRadius() > 0) {
                p2.setPathEffect(new CornerPathEffect(collageInfo.getCornerRadius() * Math.min(xScale, yScale)));
            }
            c.drawPath(p1, p2);

            canvas.drawBitmap(b, null, rectF, p);
        }
        p.setXfermode(null);

        canvas.restoreToCount(layerId);
        return bitmap;
    }

    @Override
    public void onCellChanged(CollageCell info) {
        // The cell's corner radius is used as is; zero gives square corners.
        cornerEffect = new CornerPathEffect(info.getCornerRadius());
        invalidate();
    }

    @Override
    public void onCellUpdated(CollageCell info) {
        RectF rectF = info.getBounds();

        // The parent must hand out MarginLayoutParams or this cast fails. Bounds are rounded to
        // whole pixels, so a left edge of 10.6 becomes a margin of 11.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.leftMargin = Math.round(rectF.left);
        params.topMargin = Math.round(rectF.top);
        params.width = Math.round(rectF.width());
        params.height = Math.round(rectF.height());

        setLayoutParams(params);

        invalidate();
    }

    public CollageCell getCollageInfo() {
        return collageInfo;
    }

    public int getIndexAtCollage() {
        return indexAtCollage;
    }

    public Bitmap getMask() {
        return mask;
    }

    public Path getPath() {
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a cell nothing is drawn, not even the image.
        if (collageInfo == null) {
            return;
        }

        super.onDraw(canvas);

        paint.setXfermode(xfermode);

        if (mask != null) {
            bounds.right = getWidth();
            bounds.bottom = getHeight();

            canvas.drawBitmap(mask, null, bounds, paint);
        }

        // Here the path is drawn in view coordinates without scaling, unlike in renderBitmap.
        if (path != null) {
            if (cornerEffect != null) {
                paint.setPathEffect(cornerEffect);
            } else {
                paint.setPathEffect(null);
            }

            canvas.drawPath(path, paint);
        }

        paint.setXfermode(null);
    }

    /**
     * info must not be null. Mask, path, corner effect and bitmap are replaced together, and
     * onDraw stays blank until this has run.
     */
    public void setCollageInfo(CollageCell info) {
        collageInfo = info;
        mask = collageInfo.loadImage(getContext());
        path = collageInfo.getClipPath();

        cornerEffect = new CornerPathEffect(info.getCornerRadius());

        setBitmap(info.getDisplayBitmap());
    }

    public void setIndexAtCollage(int index) {
        indexAtCollage = index;
    }
}
