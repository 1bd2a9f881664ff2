package com.syneno.video.collage.collagemaker.libcollage.core.decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the first video track of a file one frame per call into a Surface, for the export.
 * After the end of the stream the last frame stays on the Surface.
 */
public class VideoDecoder {
    private static final long TIMEOUT_US = 10000;
    /** Empty polls (of TIMEOUT_US) one call waits for a frame at most. */
    private static final int MAX_TRIES = 100;
    private final MediaExtractor extractor = new MediaExtractor();
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec decoder;
    private boolean inputDone;
    private volatile boolean endOfStream;
    private volatile boolean frameAvailable;

    public VideoDecoder(String path, Surface output) {
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    decoder = MediaCodec.createDecoderByType(mime);
                    decoder.configure(format, output, null, 0);
                    decoder.start();
                    break;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot decode " + path, e);
        }
        if (decoder == null) {
            throw new RuntimeException("No video track found in " + path);
        }
    }

    /**
     * Feeds the decoder until one frame has been rendered into the Surface, or the stream ends.
     */
    public void decodeFrame() {
        int tries = 0;
        while (!endOfStream && tries < MAX_TRIES) {
            if (!inputDone) {
                int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inputIndex >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(inputIndex);
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outputIndex = decoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (outputIndex >= 0) {
                boolean render = bufferInfo.size > 0;
                decoder.releaseOutputBuffer(outputIndex, render);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    endOfStream = true;
                }
                if (render) {
                    frameAvailable = true;
                    return;
                }
            } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                tries++;
            }
        }
    }

    /**
     * True once the decoder has put out its end-of-stream buffer.
     */
    public boolean isEndOfStream() {
        return endOfStream;
    }

    /**
     * True once a frame has reached the Surface; it stays true after the end of the stream.
     */
    public boolean isFrameAvailable() {
        return frameAvailable;
    }

    public void release() {
        decoder.stop();
        decoder.release();
        extractor.release();
    }
}
