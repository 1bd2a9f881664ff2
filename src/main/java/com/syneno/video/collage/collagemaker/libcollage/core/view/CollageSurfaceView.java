/*
 * Hosts a GL-rendered collage on a SurfaceView. Each surface creation starts a GlRenderThread with
 * the ImageRenderer as its render callback. A surface change passes the new size on and starts a
 * timer that requests a frame every 30 ms while not paused. Drawer lists and background settings
 * are kept here and forwarded to the ImageRenderer, and the drawer list is handed over under a
 * lock on this view by whichever of the setter or surfaceCreated runs once the surface is ready.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syneno.video.collage.collagemaker.libcollage.core.cell.CollageRenderer;
import com.syneno.video.collage.collagemaker.libcollage.core.render.ImageRenderer;
import com.syneno.video.collage.collagemaker.libcollage.core.render.GlRenderThread;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CollageSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Bitmap backgroundImage;
    private int backgroundColor = Color.WHITE;
    private ImageRenderer collageFilter;
    private GlRenderThread renderThread;
    private Timer renderTimer;
    private List<CollageRenderer> glCollageDrawers;
    /**
     * The timer thread reads this on every tick, hence volatile; while it is true the tick skips
     * requestDraw.
     */
    private volatile boolean paused;
    /**
     * Becomes true at the end of surfaceCreated, inside the lock; before that, setGLCollageDrawers
     * only stores the list.
     */
    private volatile boolean surfaceReady;

    public CollageSurfaceView(Context context) {
        super(context);
        initCollageFilter();
    }

    private void initCollageFilter() {
        this.collageFilter = new ImageRenderer(getContext());
        getHolder().addCallback(this);
    }

    public void resumeRendering() {
        this.paused = false;
        if (this.collageFilter != null) {
            this.collageFilter.resumeItems();
        }
    }

    /**
     * The timer is nulled so the next surfaceChanged schedules a new one; Timer.cancel lets a tick
     * that is already running finish.
     */
    public void stopRendering() {
        if (this.renderThread != null) {
            this.renderThread.requestExit();
        }
        if (this.renderTimer != null) {
            this.renderTimer.cancel();
            this.renderTimer = null;
        }
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public Bitmap getBackgroundImage() {
        return this.backgroundImage;
    }

    public ImageRenderer getCollageFilter() {
        return this.collageFilter;
    }

    public List<CollageRenderer> getGLCollageDrawers() {
        return this.glCollageDrawers;
    }

    public void setBackgroundBlurRatio(float ratio) {
        if (this.collageFilter != null && this.renderThread != null) {
            this.collageFilter.setBlurRadius(ratio);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // A colour replaces any background image, so getBackgroundImage returns null afterwards.
        this.backgroundImage = null;
        this.backgroundColor = backgroundColor;
        // Like the other background setters, this reaches the ImageRenderer only after
        // surfaceCreated has created a render thread; earlier calls only update the fields read by
        // the getters.
        if (this.collageFilter != null && this.renderThread != null) {
            this.collageFilter.setClearColor(backgroundColor);
        }
    }

    public void setBackgroundImage(Bitmap bitmap) {
        this.backgroundImage = bitmap;
        if (this.collageFilter != null && this.renderThread != null && bitmap != null) {
            this.collageFilter.setBitmap(bitmap);
        }
    }

    public void setBackgroundVideoPath(String path) {
        if (this.collageFilter != null && this.renderThread != null) {
            this.collageFilter.selectItem(path);
        }
    }

    public void setDestroyCollageDrawers(boolean destroyCollageDrawers) {
        if (this.collageFilter != null) {
            this.collageFilter.setReleaseOnDestroy(destroyCollageDrawers);
        }
    }

    public void setGLCollageDrawers(List<CollageRenderer> glCollageDrawers) {
        synchronized (this) {
            this.glCollageDrawers = glCollageDrawers;
            // A null or empty list is stored but not forwarded. A list set before the surface is
            // ready is forwarded later by surfaceCreated, since both run under the same lock.
            if (!this.surfaceReady || this.collageFilter == null || glCollageDrawers == null || glCollageDrawers.isEmpty()) {
                return;
            }
            this.collageFilter.setItems(this.glCollageDrawers);
        }
    }

    public void setOnCollageDrawersPreparedListener(ImageRenderer.PreparedListener l) {
        if (this.collageFilter != null) {
            this.collageFilter.setPreparedListener(l);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("CollageSurfaceView", "surfaceChanged");
        // Relies on surfaceCreated having assigned renderThread, which SurfaceHolder calls before
        // the first surfaceChanged.
        this.renderThread.onSurfaceChanged(width, height);
        // Only one timer exists at a time, and later size changes reuse it.
        if (this.renderTimer == null) {
            // Requests a frame every 30 ms unless paused
            this.renderTimer = new Timer();
            this.renderTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!CollageSurfaceView.this.paused) {
                        CollageSurfaceView.this.renderThread.requestDraw();
                    }
                }
            }, 0, 30);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("CollageSurfaceView", "surfaceCreated");
        this.renderThread = new GlRenderThread(getContext(), getHolder());
        this.renderThread.setRenderCallback(this.collageFilter);
        this.renderThread.start();
        // Blocks the calling thread in waitUntilReady before any items are handed to the
        // ImageRenderer.
        this.renderThread.waitUntilReady();
        this.paused = false;
        synchronized (this) {
            if (!(this.collageFilter == null || this.glCollageDrawers == null || this.glCollageDrawers.isEmpty())) {
                this.collageFilter.setItems(this.glCollageDrawers);
            }
            // Because the flag is set inside the lock, a concurrent setGLCollageDrawers either ran
            // first and has its list forwarded here, or runs afterwards and forwards the list
            // itself.
            this.surfaceReady = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("CollageSurfaceView", "surfaceDestroyed");
        stopRendering();
    }
}
