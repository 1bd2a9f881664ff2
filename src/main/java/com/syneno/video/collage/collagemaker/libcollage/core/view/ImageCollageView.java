/*
 * Shows a collage with plain Android views: a center-cropped background ImageView kept as the
 * first child, then one CollageMaskView per cell, each placed by margins and a size taken from its
 * collage bounds. The same background colour, image and drawer list also drive renderToBitmap,
 * which paints an offscreen ARGB_8888 image at any output size by scaling the on-screen bounds to
 * it.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.video.collage.collagemaker.libcollage.core.cell.CollageMaskView;

import java.util.List;

public class ImageCollageView extends FrameLayout {
    private Bitmap backgroundImage;
    /**
     * Transparent by default, so renderToBitmap leaves uncovered pixels fully transparent unless a
     * colour is set.
     */
    private int backgroundColor = Color.TRANSPARENT;
    private ImageView backgroundView;
    private List<CollageMaskView> collageImageDrawers;

    public ImageCollageView(Context context) {
        super(context);
        initBackgroundView();
    }

    private void initBackgroundView() {
        this.backgroundView = new ImageView(getContext());
        this.backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.backgroundView.setBackgroundColor(this.backgroundColor);
        addView(this.backgroundView);
    }

    /**
     * The view must already be laid out, since its current width and height divide the output
     * size. Example: output 1080x1080 from a 540x540 view gives scale 2, so a cell bounded by
     * (10,20,270,290) is drawn into (20,40,540,580) from a 520x540 renderBitmap.
     */
    public Bitmap renderToBitmap(int outputWidth, int outputHeight) {
        Bitmap bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The colour is painted first so it shows under transparent parts of the background image,
        // and setBackgroundImage does not clear it.
        canvas.drawColor(getBackgroundColor());
        Bitmap background = getBackgroundImage();
        if (background != null && !background.isRecycled()) {
            // Center-crop the background image into the output size
            Matrix matrix = new Matrix();
            // Taking the larger ratio makes the image cover the output and overflow on one axis,
            // as CENTER_CROP does on screen. Example: a 400x200 image into 1000x1000 gives scale
            // max(2.5,5)=5, size 2000x1000, dx=-500, dy=0.
            float scale = Math.max((float) outputWidth / background.getWidth(), (float) outputHeight / background.getHeight());
            float dx = Math.round((outputWidth - background.getWidth() * scale) * 0.5f);
            float dy = Math.round((outputHeight - background.getHeight() * scale) * 0.5f);
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(background, matrix, null);
        }
        float wScale = (float) outputWidth / getWidth();
        float hScale = (float) outputHeight / getHeight();
        // Cells are painted in list order, so later drawers cover earlier ones where their bounds
        // overlap.
        for (int i = 0; this.collageImageDrawers != null && i < this.collageImageDrawers.size(); i++) {
            CollageMaskView drawer = this.collageImageDrawers.get(i);
            RectF rectF = drawer.getCollageInfo().getBounds();
            RectF r = new RectF();
            Matrix m = new Matrix();
            m.postScale(wScale, hScale);
            m.mapRect(r, rectF);
            // A null source rectangle draws the whole rendered bitmap stretched into r. The int
            // casts truncate, so the bitmap can be up to one pixel smaller than r and is scaled up
            // slightly.
            canvas.drawBitmap(drawer.renderBitmap((int) r.width(), (int) r.height()), null, r, null);
        }
        return bitmap;
    }

    /**
     * Call this after the drawers' bounds change. The drawers must already be children of this
     * view, as setCollageImageDrawers makes them, so their layout params are margin params.
     */
    public void applyCollageLayout() {
        if (this.collageImageDrawers != null) {
            for (CollageMaskView drawer : this.collageImageDrawers) {
                RectF rectF = drawer.getCollageInfo().getBounds();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) drawer.getLayoutParams();
                layoutParams.leftMargin = Math.round(rectF.left);
                layoutParams.topMargin = Math.round(rectF.top);
                layoutParams.width = Math.round(rectF.width());
                layoutParams.height = Math.round(rectF.height());
                drawer.setLayoutParams(layoutParams);
            }
        }
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public Bitmap getBackgroundImage() {
        return this.backgroundImage;
    }

    public List<CollageMaskView> getCollageImageDrawers() {
        return this.collageImageDrawers;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // Clearing the image after setting the colour lets the colour show through the ImageView,
        // and renderToBitmap then skips the background image.
        this.backgroundView.setBackgroundColor(backgroundColor);
        this.backgroundView.setImageBitmap(null);
        this.backgroundImage = null;
    }

    public void setBackgroundImage(Bitmap bitmap) {
        this.backgroundImage = bitmap;
        this.backgroundView.setImageBitmap(bitmap);
    }

    public void setCollageImageDrawers(List<CollageMaskView> imageDrawers) {
        this.collageImageDrawers = imageDrawers;
        // Re-adding the background view right after clearing keeps it at index 0, drawn behind
        // every drawer.
        removeAllViews();
        addView(this.backgroundView);
        if (imageDrawers != null) {
            for (CollageMaskView drawer : imageDrawers) {
                // The drawer is added before its layout params are read: a child without params
                // gets FrameLayout's defaults here, which are margin params, so the cast below
                // holds.
                addView(drawer);
                RectF rectF = drawer.getCollageInfo().getBounds();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) drawer.getLayoutParams();
                layoutParams.leftMargin = Math.round(rectF.left);
                layoutParams.topMargin = Math.round(rectF.top);
                layoutParams.width = Math.round(rectF.width());
                layoutParams.height = Math.round(rectF.height());
                drawer.setLayoutParams(layoutParams);
            }
        }
    }
}
