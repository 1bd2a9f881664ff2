/*
 * Builds FontItem entries for the bundled fonts, with a null path standing for the system default
 * at index 0. The list stays empty until load runs, and load clears and refills it, so calling it
 * again gives the same entries.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model;

import android.content.Context;

import com.resource.manager.base.BgItem;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.FontItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundled fonts: the system default first, then the font files under assets text/fonts/. The
 * order is the index order of SWInstaTextView3.getTfList().
 */
public class FontList {
    private static final String[] FONT_FILES = {"text/fonts/serif.ttf", "text/fonts/mono.ttf", "text/fonts/bold.ttf"};
    private final List<FontItem> fonts = new ArrayList<>();

    /**
     * The constructor keeps nothing; the context is taken by load.
     */
    public FontList(Context context) {
    }

    public void load(Context context) {
        fonts.clear();
        fonts.add(createFont(context, "Default", null));
        for (String file : FONT_FILES) {
            // The display name is the file name without folder or extension: text/fonts/serif.ttf
            // gives serif.
            fonts.add(createFont(context, file.substring(file.lastIndexOf('/') + 1, file.lastIndexOf('.')), file));
        }
    }

    private FontItem createFont(Context context, String name, String path) {
        FontItem item = new FontItem();
        item.setContext(context);
        item.setName(name);
        item.setSource(BgItem.Source.ASSERT);
        item.setType(BgItem.Source.ASSERT);
        item.setPath(path);
        return item;
    }

    public List<FontItem> getFonts() {
        return fonts;
    }

    public FontItem getFont(int index) {
        // Null rather than an exception for an index outside the list, including any index before
        // load has run.
        return index >= 0 && index < fonts.size() ? fonts.get(index) : null;
    }
}
