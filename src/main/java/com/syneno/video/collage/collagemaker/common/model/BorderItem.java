/*
 * Draws a decorative frame into a new transparent bitmap from eight image paths: four corners and
 * four edges. Each corner is placed flush in its corner. Each edge image is stretched into equal
 * slots between the two corners on its side, with the slot count from computeRepeatCount so slots
 * stay close to the source size. A hidden border, or any failure while loading or drawing, yields
 * null.
 */
package com.syneno.video.collage.collagemaker.common.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

public class BorderItem extends BaseItem {
    // 角点和边图片
    private String cornerTopLeft;
    private String cornerBottomLeft;
    private String cornerTopRight;
    private String cornerBottomRight;
    private String edgeLeft;
    private String edgeRight;
    private String edgeTop;
    private String edgeBottom;

    private boolean hidden;

    /**
     * Picks how many tiles to lay along a run so each tile stays close to the block size. Length
     * 100, block 30: 3 remainder 10, and one more tile would be 20 short, so 3 (slots of 33.3).
     * Length 110: 3 remainder 20 against 10 short, so 4 (slots of 27.5). A run shorter than one
     * block gives 1, and a block of 0 throws ArithmeticException, which drawBorder turns into
     * null.
     */
    private int computeRepeatCount(int length, int block){
        int divider = length / block;
        int remainder = length % block;
        if (remainder == 0){
            return divider;
        }
        if (divider == 0){
            return 1;
        }
        // remainder is how far the run goes past divider tiles; refreshDivider*block - length is
        // how far it falls short of one more tile; the smaller gap wins.
        int refreshDivider = divider + 1;
        if (remainder > (refreshDivider*block - length)){
            return refreshDivider;
        }
        return divider;
    }

    public Bitmap drawBorder(Context context, int width, int height){
        if (hidden){
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Colour 0 is fully transparent, so only the border images show.
            canvas.drawColor(0);

            // 四个角边
            Bitmap cornerTlBitmap = ImageLoader.loadBitmap(context.getResources(), getCornerTopLeft());
            // Corners keep their natural size, and the edges fill only the space between them.
            canvas.drawBitmap(cornerTlBitmap, 0, 0, null);

            Bitmap cornerBlBitmap = ImageLoader.loadBitmap(context.getResources(), getCornerBottomLeft());
            canvas.drawBitmap(cornerBlBitmap, 0, height - cornerBlBitmap.getHeight(), null);

            Bitmap cornerTrBitmap = ImageLoader.loadBitmap(context.getResources(), getCornerTopRight());
            canvas.drawBitmap(cornerTrBitmap, width - cornerTrBitmap.getWidth(), 0, null);

            Bitmap cornerBrBitmap = ImageLoader.loadBitmap(context.getResources(), getCornerBottomRight());
            canvas.drawBitmap(cornerBrBitmap, width - cornerBrBitmap.getWidth(), height - cornerBrBitmap.getHeight(), null);


            // 四个边框
            Bitmap edgeLBitmap = ImageLoader.loadBitmap(context.getResources(), getEdgeLeft());
            // The run between the two left corners; for example, height 500 with 40-pixel corners
            // leaves 420.
            int leftHeight = height - cornerTlBitmap.getHeight() - cornerBlBitmap.getHeight();
            int edgeLFreq = computeRepeatCount(leftHeight, edgeLBitmap.getHeight());
            // A float step makes the slots cover the run exactly: 420 with a 32-pixel image gives
            // 13 slots of about 32.3 each.
            float lStep = leftHeight * 1.0f / edgeLFreq;
            RectF lDst = new RectF();
            lDst.left = 0;
            // Width stays the source width; with a null source rect the whole image is stretched
            // into each slot's height.
            lDst.right = lDst.left + edgeLBitmap.getWidth();
            for (int i = 0; i < edgeLFreq; i++) {
                lDst.top = cornerTlBitmap.getHeight() + i * lStep;
                lDst.bottom = lDst.top + lStep;
                canvas.drawBitmap(edgeLBitmap, null, lDst, null);
            }

            Bitmap edgeRBitmap = ImageLoader.loadBitmap(context.getResources(), getEdgeRight());
            int rightHeight = height - cornerTrBitmap.getHeight() - cornerBrBitmap.getHeight();
            int edgeRFreq = computeRepeatCount(rightHeight, edgeRBitmap.getHeight());
            float rStep = rightHeight * 1.0f / edgeRFreq;
            RectF rDst = new RectF();
            // The right edge is aligned flush with the canvas's right side.
            rDst.left = width - edgeRBitmap.getWidth();
            rDst.right = rDst.left + edgeRBitmap.getWidth();
            for (int i = 0; i < edgeRFreq; i++) {
                rDst.top = cornerTrBitmap.getHeight() + i * rStep;
                rDst.bottom = rDst.top + rStep;
                canvas.drawBitmap(edgeRBitmap, null, rDst, null);
            }

            Bitmap edgeTBitmap = ImageLoader.loadBitmap(context.getResources(), getEdgeTop());
            int topWidth = width - cornerTlBitmap.getWidth() - cornerTrBitmap.getWidth();
            int edgeTFreq = computeRepeatCount(topWidth, edgeTBitmap.getWidth());
            float tStep = topWidth * 1.0f / edgeTFreq;
            RectF tDst = new RectF();
            tDst.top = 0;
            // The top edge keeps its own height and stretches only horizontally.
            tDst.bottom = tDst.top + edgeTBitmap.getHeight();
            for (int i = 0; i < edgeTFreq; i++) {
                tDst.left = cornerTlBitmap.getWidth() + i * tStep;
                tDst.right = tDst.left + tStep;
                canvas.drawBitmap(edgeTBitmap, null, tDst, null);
            }

            Bitmap edgeBBitmap = ImageLoader.loadBitmap(context.getResources(), getEdgeBottom());
            int bottomWidth = width - cornerBlBitmap.getWidth() - cornerBrBitmap.getWidth();
            int edgeBFreq = computeRepeatCount(bottomWidth, edgeBBitmap.getWidth());
            float bStep = bottomWidth * 1.0f / edgeBFreq;

            RectF bDst = new RectF();
            // The bottom edge sits flush with the canvas bottom.
            bDst.top = height - edgeBBitmap.getHeight();
            bDst.bottom = bDst.top + edgeBBitmap.getHeight();
            for (int i = 0; i < edgeBFreq; i++) {
                bDst.left = cornerBlBitmap.getWidth() + i * bStep;
                bDst.right = bDst.left + bStep;
                canvas.drawBitmap(edgeBBitmap, null, bDst, null);
            }

            return bitmap;
        }catch (Throwable t){
            return null;
        }
    }

    public String getCornerTopLeft() {
        return cornerTopLeft;
    }

    public void setCornerTopLeft(String cornerTopLeft) {
        this.cornerTopLeft = cornerTopLeft;
    }

    /**
     * A hidden border makes drawBorder return null before any image is loaded.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getCornerBottomLeft() {
        return cornerBottomLeft;
    }

    public void setCornerBottomLeft(String cornerBottomLeft) {
        this.cornerBottomLeft = cornerBottomLeft;
    }

    public String getCornerTopRight() {
        return cornerTopRight;
    }

    public void setCornerTopRight(String cornerTopRight) {
        this.cornerTopRight = cornerTopRight;
    }

    public String getCornerBottomRight() {
        return cornerBottomRight;
    }

    public void setCornerBottomRight(String cornerBottomRight) {
        this.cornerBottomRight = cornerBottomRight;
    }

    public String getEdgeLeft() {
        return edgeLeft;
    }

    public void setEdgeLeft(String edgeLeft) {
        this.edgeLeft = edgeLeft;
    }

    public String getEdgeRight() {
        return edgeRight;
    }

    public void setEdgeRight(String edgeRight) {
        this.edgeRight = edgeRight;
    }

    public String getEdgeTop() {
        return edgeTop;
    }

    public void setEdgeTop(String edgeTop) {
        this.edgeTop = edgeTop;
    }

    public String getEdgeBottom() {
        return edgeBottom;
    }

    public void setEdgeBottom(String edgeBottom) {
        this.edgeBottom = edgeBottom;
    }
}
