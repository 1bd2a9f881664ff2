package com.syneno.video.collage.collagemaker.libcollage.core.encode;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syneno.video.collage.collagemaker.libcollage.core.render.EglCore;
import com.syneno.video.collage.collagemaker.libcollage.core.render.SurfaceRenderer;
import com.syneno.video.collage.collagemaker.libcollage.core.render.WindowSurface;

import java.io.File;
import java.io.IOException;

/**
 * Records GL frames into an MP4 on a thread of its own: an H.264 encoder whose input Surface is
 * the window surface the subclass draws into. Frame k is stamped k frame intervals after the
 * start.
 */
public abstract class TextureMovieEncoder implements Runnable, SurfaceRenderer {
    private static final int MSG_FRAME = 0;
    private static final int MSG_START = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_QUIT = 3;
    private static final int DEFAULT_FRAME_INTERVAL_US = 33333;

    private final Object readyLock = new Object();
    private volatile Handler handler;
    private long frameIntervalUs;
    private EglCore eglCore;
    protected VideoEncoderCore encoderCore;
    protected WindowSurface windowSurface;

    public static class EncoderConfig {
        final File outputFile;
        final int width;
        final int height;
        final int bitRate;
        final EGLContext sharedContext;

        public EncoderConfig(File outputFile, int width, int height, int bitRate, EGLContext sharedContext) {
            this.outputFile = outputFile;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.sharedContext = sharedContext;
        }
    }

    public abstract void onFrame(long timestampNanos);

    public abstract void onRecordingStopped();

    /**
     * The time between two frames, in microseconds; frame k is presented at k times it.
     */
    public void setFrameInterval(long frameIntervalUs) {
        this.frameIntervalUs = frameIntervalUs;
    }

    /**
     * Starts the encoder thread and waits for its Looper; the encoder, the muxer and the EGL
     * surface are then made on that thread, which calls onSurfaceCreated and onSurfaceChanged.
     */
    protected void startRecording(EncoderConfig config) {
        new Thread(this, "TextureMovieEncoder").start();
        synchronized (readyLock) {
            while (handler == null) {
                try {
                    readyLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        handler.obtainMessage(MSG_START, config).sendToTarget();
    }

    /**
     * Posts a frame; onFrame gets frameIndex times the frame interval as its presentation time,
     * so the clip keeps its speed however long a frame takes (timestampNanos is not used).
     */
    protected void sendFrame(int what, long timestampNanos, int frameIndex) {
        handler.obtainMessage(what, frameIndex, 0).sendToTarget();
    }

    /**
     * Ends the stream and finishes the file; with quit the thread ends afterwards too.
     */
    protected void stopRecording(long timestampNanos, boolean quit) {
        handler.sendEmptyMessage(MSG_STOP);
        if (quit) {
            requestQuit();
        }
    }

    protected void requestQuit() {
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(MSG_QUIT);
        }
    }

    protected void quitLooper() {
        Looper.myLooper().quit();
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (readyLock) {
            handler = new Handler(Looper.myLooper(), this::handleMessage);
            readyLock.notifyAll();
        }
        try {
            Looper.loop();
            release();
        } finally {
            handler = null;
        }
    }

    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                prepareEncoder((EncoderConfig) msg.obj);
                break;
            case MSG_FRAME:
                // Frames that were queued behind the stop find no encoder.
                if (encoderCore != null) {
                    long interval = frameIntervalUs > 0 ? frameIntervalUs : DEFAULT_FRAME_INTERVAL_US;
                    onFrame(msg.arg1 * interval * 1000);
                }
                break;
            case MSG_STOP:
                if (encoderCore != null) {
                    encoderCore.drainEncoder(true);
                    encoderCore.release();
                    encoderCore = null;
                    onRecordingStopped();
                }
                break;
            case MSG_QUIT:
                quitLooper();
                break;
        }
        return true;
    }

    private void prepareEncoder(EncoderConfig config) {
        long interval = frameIntervalUs > 0 ? frameIntervalUs : DEFAULT_FRAME_INTERVAL_US;
        try {
            encoderCore = new VideoEncoderCore(config.width, config.height, config.bitRate,
                    (int) Math.max(1, Math.round(1000000.0 / interval)), config.outputFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        eglCore = new EglCore(config.sharedContext);
        windowSurface = new WindowSurface(eglCore, encoderCore.getInputSurface(), true);
        windowSurface.makeCurrent();
        onSurfaceCreated();
        onSurfaceChanged(config.width, config.height);
    }

    /**
     * Frees the encoder, the surface and the context; safe to call more than once.
     */
    protected void release() {
        if (encoderCore != null) {
            encoderCore.release();
            encoderCore = null;
        }
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }
}
