/*
 * Holds the stacked drawable layers that decorate a piece of text and computes their combined
 * extent. Each layer derives its bounds from the owning TextAttributes (its bounds, text and
 * paint) and from its own sourceBounds values. Run updateBounds after the owner's text or size
 * changes and before calling getBounds or draw. draw offsets each layer by the same x and y in the
 * order the layers were added, and setAlpha sets the container paint and each layer's drawable.
 */
package com.syneno.video.collage.collagemaker.libtext.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TextLayers {

    private Rect                 bounds;
    private Paint                paint;
    private TextAttributes       owner;
    /**
     * Drawn in insertion order, so later layers paint over earlier ones.
     */
    private List<Layer> layers;

    public TextLayers(TextAttributes owner) {
        this.owner = owner;
        paint  = new Paint();
        bounds = new Rect();
        layers = new ArrayList<Layer>();
    }

    // union of the bounds of all layers
    public void updateBounds() {
        // The first layer's bounds start the union, then min/max applies. With no layers the
        // result is an empty rect at the origin.
        float left   = 0;
        float right  = 0;
        float top    = 0;
        float bottom = 0;
        boolean first = true;

        if (layers == null) {
            return;
        }

        // An exception from any layer stops the loop early, and the rect is still set from the
        // values gathered up to that point.
        try {
            for(Layer layer : layers) {
                layer.updateBounds();

                if (first) {
                    left   = layer.getBounds().left;
                    right  = layer.getBounds().right;
                    top    = layer.getBounds().top;
                    bottom = layer.getBounds().bottom;
                    first  = false;
                }

                if (left > layer.getBounds().left) left       = layer.getBounds().left;
                if (right < layer.getBounds().right) right  = layer.getBounds().right;
                if (top > layer.getBounds().top) top       = layer.getBounds().top;
                if (bottom < layer.getBounds().bottom) bottom = layer.getBounds().bottom;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Coordinates are truncated toward zero, so a left of -3.7 becomes -3.
        bounds.set((int)left, (int)top, (int)right, (int)bottom);
    }

    public void draw(Canvas canvas, int x, int y) {
        if (layers != null) {
            try {
                for(Layer layer : layers) {
                    layer.draw(canvas, x, y);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The alpha is kept in the container paint, so getAlpha returns the last value set even when
     * there are no layers.
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        for(Layer layer : layers) {
            layer.setAlpha(alpha);
        }
    }

    public void addLayer(ImageLayer imageLayer) {
        if (imageLayer != null) {
            layers.add (imageLayer);
        }
    }

    public void addLayers(DrawableLayer backgroundLayer, ShadowLayer shadowLayer, MirrorLayer mirrorLayer,
                          OutlineLayer textOutlineLayer, BackgroundLayer textBackgroundLayer) {

        // The fixed order here puts the background layer beneath the shadow, mirror, outline and
        // text background layers. A null argument is skipped without changing the order of the
        // rest.
        if (backgroundLayer != null)    layers.add(backgroundLayer);
        if (shadowLayer != null)        layers.add(shadowLayer);
        if (mirrorLayer != null)        layers.add(mirrorLayer);
        if (textOutlineLayer != null)   layers.add(textOutlineLayer);
        if (textBackgroundLayer != null)layers.add(textBackgroundLayer);
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * Each layer's drawable is released before the list is emptied, and the final updateBounds
     * then leaves an empty rect at the origin.
     */
    public void release() {
        if (layers != null) {
            for(Layer layer : layers) {
                layer.release();
            }
        }

        layers.clear();
        updateBounds();
    }

    public int getAlpha() {
        return paint.getAlpha();
    }

    /**
     * Base for a positioned drawable. Subclasses fill bounds in updateBounds, and draw places the
     * drawable at those bounds shifted by the caller's x and y.
     */
    public abstract static class Layer {

        public abstract void updateBounds();
        protected int imageWidth;
        protected int imageHeight;

        protected int cropLeft;
        protected  int cropTop;
        protected int cropRight ;
        protected int cropBottom;

        protected Drawable drawable;
        protected RectF    bounds;
        /**
         * Inputs for updateBounds. Each subclass reads the four values in its own way, from pixel
         * offsets to multiples of the text size.
         */
        protected RectF    sourceBounds;
        protected TextAttributes owner;

        public void setAlpha(int alpha) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }

        public void draw(Canvas canvas, int x, int y) {
            if (canvas == null || drawable == null || bounds == null) {
                return;
            }

            // Empty text draws nothing, even when bounds have been set.
            if (owner.getText().length() != 0) {
                drawable.setBounds((int) bounds.left + x, (int) bounds.top + y, (int) bounds.right + x, (int) bounds.bottom + y);
                drawable.draw(canvas);
            }
        }

        public RectF getBounds() {
            return bounds;
        }

        public void release() {
            drawable.setCallback(null);

            // Recycling makes the bitmap unusable, so a bitmap given to a layer must not be drawn
            // anywhere else after release.
            if (drawable instanceof BitmapDrawable)
            {
                ((BitmapDrawable)drawable).getBitmap().recycle();
            }

            drawable = null;
        }
    }

    public static class ImageLayer extends Layer {

        @Override
        public void updateBounds() {

            if (owner.getText().length() == 0) return;

            int containerWidth = owner.getBounds().width();
            int containerHeight = owner.getBounds().height();

            float scaledImageWidth = containerWidth;
            float scaledImageHeight = containerHeight;
            // Width divided by height, so a 400x200 image gives 2.
            float imageRatio = (1f * imageWidth) / (1f * imageHeight);

            // fit the image to the longer side of the container, keeping its aspect ratio
            if (containerWidth < containerHeight) {
                scaledImageWidth = 1f * scaledImageHeight * 1f * imageRatio;
            } else {
                scaledImageHeight = 1f * scaledImageWidth * 1f / imageRatio;
            }

            // Crop values are image pixels scaled into container space. With a 200x100 container,
            // a 400x200 image, cropLeft 40, cropTop 20 and no right or bottom crop, sourceBounds
            // become (20, 10, 220, 110).
            float cropPixelLeft = 1f * scaledImageWidth * 1f * cropLeft / (1f * imageWidth);
            float cropPixelTop = 1f * scaledImageHeight * 1f * cropTop / (1f * imageHeight);
            float cropPixelRight = 1f * scaledImageWidth * 1f * (imageWidth - cropRight + cropLeft) / (1f * imageWidth);
            float cropPixelBottom = 1f * scaledImageHeight * 1f * (imageHeight - cropBottom + cropTop) / (1f * imageHeight);

            sourceBounds = new RectF(cropPixelLeft, cropPixelTop, cropPixelRight, cropPixelBottom);

            float pl = -sourceBounds.left;
            float pt = -sourceBounds.top;
            float pr = sourceBounds.right;
            float pb = sourceBounds.bottom;

            // These locals shadow the fields of the same name. In the example, width is 200 - 20 +
            // 220 = 400 and height is 100 - 10 + 110 = 200, so bounds become (20, 10, 420, 210).
            float imageWidth = scaledImageWidth + pl + pr;
            float imageHeight = scaledImageHeight + pt + pb;

            bounds.set(sourceBounds.left, sourceBounds.top, sourceBounds.left + imageWidth, sourceBounds.top + imageHeight);
        }
    }

    public static class DrawableLayer extends Layer {

        /**
         * The given rect is in dp and is converted to pixels once here. Its left and top act as
         * offsets from the owner's origin, and its right and bottom add extra size.
         */
        public DrawableLayer(TextAttributes owner, Drawable drawable, Rect bounds) {
            this.owner     = owner;
            this.drawable  = drawable;
            sourceBounds   = new RectF(
                    DensityUtils.dpToPx(owner.getContext(), bounds.left),
                    DensityUtils.dpToPx(owner.getContext(), bounds.top),
                    DensityUtils.dpToPx(owner.getContext(), bounds.right),
                    DensityUtils.dpToPx(owner.getContext(), bounds.bottom));
            this.bounds = new RectF();
        }

        @Override
        public void updateBounds() {

            if (owner.getText().length() != 0) {

                float pl = -sourceBounds.left;
                float pt = -sourceBounds.top;
                float pr = sourceBounds.right;
                float pb = sourceBounds.bottom;

                // With sourceBounds (-10, -5, 10, 5) and a 100x50 owner, width is 100 + 10 + 10 =
                // 120 and height is 50 + 5 + 5 = 60, so bounds become (-10, -5, 110, 55).
                float width = owner.getBounds().width() + pl + pr;
                float height = owner.getBounds().height() + pt + pb;

                bounds.set(sourceBounds.left, sourceBounds.top, sourceBounds.left + width, sourceBounds.top + height);
            }
            else {
                // Without text, the layer falls back to a fixed 15 by 30 dp box, converted to
                // pixels.
                int defaultSize = DensityUtils.dpToPx(owner.getContext(), 30.0F);
                bounds.set(0, 0, defaultSize / 2, defaultSize);
            }
        }
    }

    public static class OutlineLayer extends Layer{

        @Override
        public void updateBounds() {

            // Here sourceBounds act as factors. The height is right times the text size, the width
            // is bottom times that height, and the box starts at the owner's right edge plus left.
            // With text size 40, sourceBounds (5, 0.1, 0.5, 2) and a glyph top of -30, this gives
            // height 20, width 40, top 4 + 30 = 34 and bottom 30 + 24 = 54.
            Rect textBounds = new Rect();
            String text = owner.getText();
            owner.getPaint().getTextBounds(text, 0, text.length(), textBounds);

            float pl = sourceBounds.right * owner.getPaint().getTextSize();
            float pt = sourceBounds.bottom * pl;

            float sl = sourceBounds.top * owner.getPaint().getTextSize();

            int left = owner.getBounds().width();

            bounds.set((int) (left + sourceBounds.left), (int) sl + (-textBounds.top), (int) (left + sourceBounds.left + pt), (-textBounds.top) + (int) (sl + pl));
        }
    }

    public static class MirrorLayer extends Layer{

        @Override
        public void updateBounds() {

            // The layer sits above the origin: its top is -(top + bottom) and its height is
            // bottom. Its width is the owner's width minus the left and right insets.
            float pt = -sourceBounds.top - sourceBounds.bottom;
            float width = owner.getBounds().width() - sourceBounds.left - sourceBounds.right;

            bounds.set(sourceBounds.left, pt, sourceBounds.left + width, pt + sourceBounds.bottom);
        }
    }

    public static class ShadowLayer extends Layer {

        @Override
        public void updateBounds() {
            Rect textBounds = new Rect();
            String text = owner.getText();
            owner.getPaint().getTextBounds(text, 0, text.length(), textBounds);

            // The box ends at sourceBounds.left and extends leftward by bottom × right × text
            // size. Its vertical span matches the outline layer's: from top × text size below the
            // glyph top, for right × text size.
            float sl = sourceBounds.top * owner.getPaint().getTextSize();
            float st = sourceBounds.right * owner.getPaint().getTextSize();
            float sb = sourceBounds.bottom * st;

            float pl = sourceBounds.left - sb;
            int pt = (int) sl + (-textBounds.top);
            float pr = sourceBounds.left;
            int pb = (-textBounds.top) + (int) (sl + st);

            bounds.set((int) pl, pt, (int) pr, pb);
        }
    }

    public static class BackgroundLayer extends Layer {

        @Override
        public void updateBounds() {

            // The layer starts just below the owner's height, offset by top, and is bottom pixels
            // tall. Its width is the owner's width minus the left and right insets.
            float pl = sourceBounds.left;
            float pt = owner.getBounds().height() + sourceBounds.top;

            float width = owner.getBounds().width() - sourceBounds.left - sourceBounds.right;
            float height = sourceBounds.bottom;

            bounds.set(pl, pt, pl + width, pt + height);
        }
    }
}
