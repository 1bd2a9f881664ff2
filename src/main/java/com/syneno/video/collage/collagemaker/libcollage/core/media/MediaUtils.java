/*
 * Reads video-track facts from a media file with MediaExtractor. getFrameIntervalUs estimates the
 * spacing between two consecutive video samples in microseconds, and getVideoFormat returns the
 * MediaFormat of the first track whose MIME type starts with "video/". Each public method opens
 * its own extractor from a path and releases it before returning, so calls share no state.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaUtils {


    /**
     * Returns -1 when no video track exists or setDataSource throws IOException. If the first
     * sample's flags equal exactly SAMPLE_FLAG_SYNC, that sample is skipped, and the times of the
     * next two samples are compared; at 30 fps, samples at 33333 and 66666 us give 33333.
     */
    public static long getFrameIntervalUs(String path) {
        long interval = -1L;

        MediaExtractor extractor = null;
        ByteBuffer buffer = ByteBuffer.allocate(500 * 1024);

        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);

            for (int track = 0; track < extractor.getTrackCount(); track++) {
                final String mime = extractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    extractor.selectTrack(track);

                    extractor.readSampleData(buffer, 0);
                    if (extractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                        extractor.advance();
                    }

                    extractor.readSampleData(buffer, 0);
                    long t1 = extractor.getSampleTime();
                    extractor.advance();
                    extractor.readSampleData(buffer, 0);
                    long t2 = extractor.getSampleTime();
                    // Math.abs keeps the result positive when the second sample's time is earlier
                    // than the first.
                    interval = Math.abs(t2 - t1);
                    break;
                }
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
        return interval;
    }


    /**
     * The first matching track wins; -1 means none was found.
     */
    private static int findVideoTrack(MediaExtractor extractor) {
        final int count = extractor.getTrackCount();
        for (int i = 0; i < count; i++) {
            final MediaFormat format = extractor.getTrackFormat(i);
            final String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }


    public static MediaFormat getVideoFormat(String path) {
        final MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        final int trackIndex = findVideoTrack(extractor);
        if (trackIndex < 0) {
            extractor.release();
            throw new RuntimeException("No video track found in " + path);
        }
        final MediaFormat format = extractor.getTrackFormat(trackIndex);
        extractor.release();
        return format;
    }
}
