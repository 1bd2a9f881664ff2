/*
 * Describes a sticker: an image path, a thumbnail path, an optional preset bitmap and a colour.
 * loadBitmap reads the full image, tileBitmap repeats it across a surface, and resolveBitmap
 * prefers the preset bitmap over the thumbnail. StickerItemBuilder fills these through the item's
 * own setters, so setting a colour there also enables the item.
 */
package com.syneno.video.collage.collagemaker.common.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

public class StickerItem extends BaseItem{
    // ARGB colour, -1 until set
    private int color = -1;

    private String label;

    // 贴纸图标
    private String thumbPath;

    // 贴纸路径
    private String path;

    private Bitmap bitmap;

    // 贴纸是否启用
    private boolean enabled;


    public Bitmap loadBitmap(Context context){
        if (TextUtils.isEmpty(getPath())){
            return null;
        }
        return ImageLoader.loadBitmap(context.getResources(), getPath());
    }


    public Bitmap tileBitmap(Context context, int surfaceWidth, int surfaceHeight){
        Bitmap bitmap = loadBitmap(context);
        // A missing path or a recycled image yields null and no output bitmap.
        if (bitmap == null || bitmap.isRecycled()){
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int xCount;
        int yCount;
        // Rounds up so tiles cover the whole surface: 1000 wide with 300-pixel tiles is 3
        // remainder 100, so 4 columns.
        if (surfaceWidth % bitmapWidth == 0){
            xCount = surfaceWidth / bitmapWidth;
        }else {
            xCount = surfaceWidth / bitmapWidth + 1;
        }

        if (surfaceHeight % bitmapHeight == 0){
            yCount = surfaceHeight / bitmapHeight;
        }else {
            yCount = surfaceHeight / bitmapHeight + 1;
        }

        Bitmap outBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        for (int x = 0; x < xCount; x++) {
            for (int y = 0; y < yCount; y++) {
                // The tile block is centred: 4 tiles of 300 over 1000 give a left offset of -100,
                // so 100 pixels are cut off each side; rows work the same way.
                float left =0.5f * (surfaceWidth - xCount * bitmapWidth) + x * bitmapWidth;
                float top = 0.5f *(surfaceHeight - yCount * bitmapHeight) + y * bitmapHeight;
                canvas.drawBitmap(bitmap, left, top, null);
            }
        }

        return outBitmap;
    }


    public String getPath() {
        return path;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Any color, even -1, marks the item enabled. This setter is the only place enabled is ever
     * set, and it is never cleared.
     */
    public void setColor(int color) {
        this.color = color;
        this.enabled = true;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public Bitmap resolveBitmap(Context context){
        // A bitmap set through setBitmap takes precedence over the thumbnail path; with neither,
        // the result is null.
        if (bitmap != null) {
            return bitmap;
        }
        if (TextUtils.isEmpty(getThumbPath())){
            return null;
        }
        return ImageLoader.loadBitmap(context.getResources(), getThumbPath());
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class StickerItemBuilder{
        private StickerItem item;
        public StickerItemBuilder() {
            this.item = new StickerItem();
        }

        public StickerItemBuilder setColor(int color){
            this.item.setColor(color);
            return this;
        }

        public StickerItemBuilder setName(String name){
            this.item.setName(name);
            return this;
        }

        public StickerItemBuilder setPath(String path){
            this.item.setPath(path);
            return this;
        }


        public StickerItemBuilder setThumbPath(String path){
            this.item.setThumbPath(path);
            return this;
        }

        /**
         * Returns the same item on each call, so later builder calls change an item already handed
         * out.
         */
        public StickerItem build(){
            return item;
        }

    }
}
