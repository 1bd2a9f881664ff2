package com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Which emoji each placeholder character shows: character index (newlines not counted) to emoji
 * index.
 */
public class EmojiUsageTracker {
    private static EmojiUsageTracker instance;
    private final Map<Integer, Integer> usageMap = new HashMap<>();

    public static EmojiUsageTracker getInstance() {
        if (instance == null) {
            instance = new EmojiUsageTracker();
        }
        return instance;
    }

    public void addEmoji(int charIndex, int emojiIndex) {
        usageMap.put(charIndex, emojiIndex);
    }

    public Map<Integer, Integer> getUsageMap() {
        return usageMap;
    }
}
