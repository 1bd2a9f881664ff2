/*
 * Builds a fixed set of three text bubble styles from bundled assets and serves them by index or
 * name through one cached instance. Each entry is a TextStyle whose bgRes names a JSON asset that
 * TextStyleLoader reads for its layout. The none entry has an empty bgRes, so loading it yields
 * null.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model;

import android.content.Context;

import com.resource.manager.base.BgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of text background styles; the first is the "none" entry.
 */
public class TextBgRepository {
    private static TextBgRepository instance;
    private List<TextStyle> items = new ArrayList<>();

    /**
     * Created on the first call; later calls return the same instance and ignore their context.
     * The application context is stored, so the cached instance does not keep an activity.
     */
    public static TextBgRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TextBgRepository(context.getApplicationContext());
        }
        return instance;
    }

    public TextBgRepository(Context context) {
        // An exception while building stops the list at the entries already added and is
        // swallowed.
        try {
            this.items.add(createItem("text_bg_none", "textbgRes/text_bubble_none.png", "", context, ""));
            this.items.add(createItem("text_bg_1", "textbgRes/text_bubble_1.png", "", context, "textbgRes/text_bubble_1.json"));
            this.items.add(createItem("text_bg_2", "textbgRes/text_bubble_2.png", "", context, "textbgRes/text_bubble_2.json"));
        } catch (Exception e) {
        }
    }

    public int count() {
        if (this.items.size() > 0) {
            return this.items.size();
        }
        return 0;
    }

    /**
     * Linear search that returns the first entry whose name equals the argument exactly, or null;
     * a null name throws from compareTo.
     */
    public BgItem findByName(String name) {
        if (this.items != null && this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                BgItem item = this.items.get(i);
                if (item.getName().compareTo(name) == 0) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Null only when the list is empty; an index outside 0..count()-1 throws
     * IndexOutOfBoundsException.
     */
    public TextStyle get(int itemIndex) {
        if (this.items == null || this.items.size() <= 0) {
            return null;
        }
        return this.items.get(itemIndex);
    }

    /**
     * Marks both the image and the resource as asset-based; textRes becomes bgRes, the JSON path
     * read by TextStyleLoader.
     */
    protected TextStyle createItem(String name, String path, String previewIcon, Context context, String textRes) {
        TextStyle newItem = new TextStyle();
        newItem.setContext(context);
        newItem.setName(name);
        newItem.setImageFileName(path);
        newItem.setImageType(BgItem.Source.ASSERT);
        newItem.setIcon(previewIcon);
        newItem.setType(BgItem.Source.ASSERT);
        newItem.setBgRes(textRes);
        return newItem;
    }
}
