/*
 * Describes one font choice with a preview image and a location, and turns it into a Typeface on
 * demand. The source decides where loadTypeface looks: bundled assets under the stored path, or,
 * for online fonts, a file at that same path. isDownloaded checks for that file on disk.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.resource.manager.base.BgItem;

import java.io.File;

public class FontItem extends BgItem {
    private String name;
    private String path;
    private Bitmap preview;
    private Source source;
    private int style;
    private String url;

    @Override
    public Bitmap getIconBitmap() {
        if (this.preview != null) {
            return this.preview;
        }
        return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
    }

    /**
     * Returns null instead of throwing in these cases: no source, a source other than ASSERT or
     * ONLINE, a null path for an online font, or any failure while creating the typeface. An asset
     * font named "Default" maps to the system default without reading assets.
     */
    public Typeface loadTypeface(Context context) {
        if (this.source == null) {
            return null;
        }
        if (this.source == Source.ASSERT) {
            try {
                if ("Default".equals(getName())) {
                    return Typeface.DEFAULT;
                }
                return Typeface.createFromAsset(context.getAssets(), this.path);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else if (this.source != Source.ONLINE) {
            return null;
        } else {
            if (getFilePath() == null) {
                return null;
            }
            try {
                return Typeface.createFromFile(getFilePath());
            } catch (Throwable th) {
                return null;
            }
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFontName() {
        return this.name;
    }

    public String getFilePath() {
        return this.path;
    }

    public Source getLocationType() {
        return this.source;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * True only when a path is set and a file exists there; the path is checked against the
     * filesystem, not the assets.
     */
    public boolean isDownloaded() {
        if (this.path == null) {
            return false;
        }
        return new File(this.path).exists();
    }
}
