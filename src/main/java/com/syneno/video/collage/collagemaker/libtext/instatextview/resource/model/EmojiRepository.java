/*
 * Builds one asset-backed TextBitmapLoader per emoji image at first use and hands them out by
 * zero-based index, so index 0 is emoji_1. The single instance is created lazily from the first
 * caller's context and kept for the life of the process.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model;

import android.content.Context;

import com.resource.manager.base.BgItem;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.TextBitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of the emoji images under assets text/emoji/, numbered from 1.
 */
public class EmojiRepository {
    private static final int EMOJI_COUNT = 12;
    private static EmojiRepository instance;
    private final List<TextBitmapLoader> items = new ArrayList<>();

    public static EmojiRepository getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the loaders do not
            // hold on to an activity.
            instance = new EmojiRepository(context.getApplicationContext());
        }
        return instance;
    }

    private EmojiRepository(Context context) {
        // Files are numbered from 1, so the loop over 1 to 12 fills list indexes 0 to 11.
        for (int i = 1; i <= EMOJI_COUNT; i++) {
            TextBitmapLoader item = new TextBitmapLoader();
            item.setContext(context);
            item.setName("emoji_" + i);
            item.setImageFileName("text/emoji/emoji_" + i + ".png");
            item.setImageType(BgItem.Source.ASSERT);
            item.setType(BgItem.Source.ASSERT);
            items.add(item);
        }
    }

    public int count() {
        return items.size();
    }

    public TextBitmapLoader get(int index) {
        // Throws for an index outside 0 to count() - 1; getLoader returns null instead.
        return items.get(index);
    }

    /**
     * Null for an index outside the list.
     */
    public TextBitmapLoader getLoader(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
