package com.syneno.video.collage.collagemaker.libcollage.core.render;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A render thread with its own Looper that owns an EGL context and a window surface on the
 * SurfaceView's Surface. Frames, surface changes and the exit are posted to it; every hook runs
 * on it with the context current.
 */
public abstract class GlSurfaceThread extends Thread implements SurfaceRenderer {
    private final SurfaceHolder holder;
    private final Object readyLock = new Object();
    private final AtomicBoolean drawPending = new AtomicBoolean();
    private boolean ready;
    private volatile Handler handler;
    private EglCore eglCore;
    protected WindowSurface windowSurface;

    public GlSurfaceThread(SurfaceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Looper.prepare();
        eglCore = new EglCore(null);
        windowSurface = new WindowSurface(eglCore, holder.getSurface(), false);
        handler = new Handler(Looper.myLooper());
        onSurfaceCreated();
        synchronized (readyLock) {
            ready = true;
            readyLock.notifyAll();
        }
        Looper.loop();
        windowSurface.release();
        eglCore.release();
    }

    /**
     * Makes the window surface current; subclasses call it first.
     */
    @Override
    public void onSurfaceCreated() {
        windowSurface.makeCurrent();
    }

    public void restart() {
    }

    /**
     * Blocks until the thread has its EGL context and window surface.
     */
    public void waitUntilReady() {
        synchronized (readyLock) {
            while (!ready) {
                try {
                    readyLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Runs the task on this thread, after what was posted before it.
     */
    public void queueEvent(Runnable task) {
        Handler h = handler;
        if (h != null) {
            h.post(task);
        }
    }

    /**
     * At most one frame waits in the queue, so slow frames do not pile up.
     */
    public void requestDraw() {
        if (drawPending.compareAndSet(false, true)) {
            queueEvent(() -> {
                drawPending.set(false);
                onDrawFrame();
            });
        }
    }

    /**
     * The loop ends after the tasks posted before; then the surface and context are released.
     * Returns when the thread has ended, so the caller's Surface is no longer drawn into.
     */
    public void requestExit() {
        queueEvent(() -> Looper.myLooper().quit());
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
