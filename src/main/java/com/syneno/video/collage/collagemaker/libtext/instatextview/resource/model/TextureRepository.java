/*
 * Builds a fixed list of 55 asset textures, each with a full image and an icon, and serves them by
 * index through one cached instance.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model;

import android.content.Context;

import com.resource.manager.base.BgItem;
import com.resource.manager.base.BgResource;

import java.util.ArrayList;
import java.util.List;

public class TextureRepository {
    private static TextureRepository instance;
    private List<BgResource> items = new ArrayList<>();

    /**
     * Created once with the application context; later context arguments are ignored.
     */
    public static TextureRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TextureRepository(context.getApplicationContext());
        }
        return instance;
    }

    public TextureRepository(Context context) {
        // Suffixes run from 2 to 56 because the loop adds 1 to i: i = 1 gives text_texture_2, with
        // text/texture/abc_text_texture2.png and its icon under text/texture/icon/.
        for (int i = 1; i <= 55; i++) {
            this.items.add(createTexture("text_texture_" + (i + 1), "text/texture/abc_text_texture" + (i + 1) + ".png", "text/texture/icon/abc_text_texture" + (i + 1) + ".png", context));
        }
    }

    public int count() {
        if (this.items.size() > 0) {
            return this.items.size();
        }
        return 0;
    }

    /**
     * Null only when the list is empty; index 0 is text_texture_2, and an index outside 0..54
     * throws.
     */
    public BgResource get(int itemIndex) {
        if (this.items == null || this.items.size() <= 0) {
            return null;
        }
        return this.items.get(itemIndex);
    }

    protected BgResource createTexture(String name, String imagePath, String previewIcon, Context context) {
        BgResource newItem = new BgResource();
        newItem.setContext(context);
        newItem.setName(name);
        newItem.setImageFileName(imagePath);
        newItem.setImageType(BgItem.Source.ASSERT);
        newItem.setIcon(previewIcon);
        newItem.setType(BgItem.Source.ASSERT);
        return newItem;
    }
}
