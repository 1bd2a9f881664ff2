/*
 * Records a BaseGlFilter's output to a video file by drawing each frame through a GlRenderer into
 * the TextureMovieEncoder's window surface, then stamping it and swapping it to the encoder.
 * startRecording and onFrame read the values given to the setters for filter, size, output file,
 * frame scheduler, total frames and listener, so those setters must be called before
 * startRecording. The ExportCallback decides for each frame whether content is ready and when the
 * export is done. RecorderListener receives progress, completion and errors.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.render;

import android.content.Context;
import android.opengl.EGL14;
import android.util.Log;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.libcollage.core.encode.TextureMovieEncoder;
import com.syneno.video.collage.collagemaker.libcollage.core.render.control.MediaExporter.ExportCallback;

import java.io.File;

public class VideoRecorder extends TextureMovieEncoder {
    private static final String TAG = "VideoRecorder";
    private GlRenderer renderer;
    private BaseGlFilter filter;
    private File outputFile;
    private Context context;
    private int width;
    private int height;
    private long totalFrames;
    private RecorderListener listener;
    private int frameIndex = 0;
    private ExportCallback frameScheduler;

    public VideoRecorder(Context context) {
        this.context = context;
    }

    private void encodeFrame(int frameIndex) {
        sendFrame(0, System.nanoTime(), frameIndex);
    }

    @Override
    public void onRecordingStopped() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.d(TAG, "surfaceChanged");
        renderer.onSurfaceChanged(width, height);
    }

    @Override
    public void onFrame(long timestampNanos) {
        onDrawFrame();
        if (frameScheduler.isReady()) {
            encoderCore.drainEncoder(false);
            // The presentation time applies to the next swap, so it must be set before
            // swapBuffers.
            windowSurface.setPresentationTime(timestampNanos);
            windowSurface.swapBuffers();
            encodeFrame(++frameIndex);
            // Skipped when totalFrames is 0 or has been reached, so onProgress never reports 100;
            // frame 150 of 300 gives 50.
            if (listener != null && totalFrames != 0 && frameIndex < totalFrames) {
                listener.onProgress((int) (frameIndex * 1.0 / totalFrames * 100));
            }
        } else {
            encodeFrame(0);
            if (listener != null) listener.onProgress(0);
        }
        if (frameScheduler.isDone()) {
            stopRecording();
            requestQuit();
        }
    }

    public void setFilter(BaseGlFilter filter) {
        this.filter = filter;
        if (renderer != null) {
            renderer.setFilter(filter);
        }
    }

    public void setFrameScheduler(ExportCallback callback) {
        this.frameScheduler = callback;
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public void setOutputFile(File output) {
        this.outputFile = output;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void quitLooper() {
        if (renderer != null) {
            renderer.release();
        }
        super.quitLooper();
    }

    public void setTotalFrames(long totalFrames) {
        this.totalFrames = totalFrames;
    }

    @Override
    public void onSurfaceCreated() {
        Log.d(TAG, "surfaceCreated");
        // A fresh renderer is built on every surface creation, using the filter stored by
        // setFilter.
        renderer = new GlRenderer(context);
        renderer.setFilter(filter);
        renderer.onSurfaceCreated();
    }

    @Override
    public void onDrawFrame() {
        if (renderer != null) {
            renderer.onDrawFrame();
        }
    }

    /**
     * Passes the EGL context current on the calling thread into the encoder config, so this must
     * run where that context is current, after setSize and setOutputFile.
     */
    public void startRecording() {
        startRecording(new EncoderConfig(outputFile, width, height, 4000000,
                EGL14.eglGetCurrentContext()));
        encodeFrame(0);
    }

    public void stopRecording() {
        stopRecording(System.nanoTime(), false);
        Log.d(TAG, "stopRecord: ");
    }

    @Override
    public void run() {
        try {
            super.run();
        } catch (Throwable th) {
            try {
                release();
            } catch (Throwable ignored) {
            }
            requestQuit();
            if (listener != null) listener.onError(th);
        }
    }

    public interface RecorderListener {
        void onProgress(int progress);

        void onComplete();

        void onError(Throwable th);
    }
}
