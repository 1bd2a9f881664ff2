/*
 * Reads a clip's duration, frame size and rotation once, in parse, with MediaMetadataRetriever,
 * and keeps them as ints for the getters.
 */
package com.syneno.video.collage.collagemaker.selector.cut;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * A clip's metadata as MediaMetadataRetriever reports it: duration in ms, frame size and rotation.
 */
public class VideoProbe {
    private int duration;
    private int width;
    private int height;
    private int rotation;

    /**
     * Null when the clip reports no duration; throws when the file cannot be read.
     */
    public static VideoProbe parse(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A missing duration yields null rather than a probe.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return null;
            }
            VideoProbe probe = new VideoProbe();
            probe.duration = Integer.parseInt(duration);
            // Missing width, height or rotation becomes 0; a non-numeric value throws
            // NumberFormatException.
            probe.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            probe.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            probe.rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            return probe;
        } finally {
            // Released on every path, including the early null return and exceptions.
            retriever.release();
        }
    }

    private static int parseInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
