package com.resource.manager.base;

import android.content.Context;
import android.graphics.Bitmap;

import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

/**
 * A named resource (font, text background, texture) that lives in the app's assets or online.
 */
public class BgItem {

    public enum Source {ASSERT, ONLINE}

    public static final Source ASSERT = Source.ASSERT;
    public static final Source ONLINE = Source.ONLINE;

    protected Context context;
    private String name;
    private String icon;
    private Source type;

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Asset path of the preview icon; "" means the item has none.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setType(Source type) {
        this.type = type;
    }

    /**
     * A new bitmap of the preview icon, or null when there is none.
     */
    public Bitmap getIconBitmap() {
        return ImageLoader.loadFromAssets(context.getResources(), icon);
    }
}
