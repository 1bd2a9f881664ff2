/*
 * Draws a single BaseGlFilter over the full viewport of whatever GL surface is current. Filter
 * changes from setFilter are queued and applied at the start of the next onDrawFrame, so the
 * filter's init and destroy run on the drawing thread. onSurfaceChanged stores the size, so a
 * filter switched in later also gets it.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;

import java.util.LinkedList;

public class GlRenderer implements SurfaceRenderer {
    private static final float[] VERTICES = {-1, -1, 1, -1, -1, 1, 1, 1}; // x, y
    private static final String TAG = "GlRenderer";
    private BaseGlFilter filter;
    private float[] transformMatrix = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };
    private int textureId = -1;
    private int viewWidth;
    private int viewHeight;

    private Context context;
    /**
     * Guarded by its own lock: setFilter may post from any thread while the draw thread drains the
     * queue.
     */
    private final LinkedList<Runnable> pendingTasks
            = new LinkedList<Runnable>();

    public GlRenderer(Context context){
        this.context = context;
    }

    private void postTask(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /**
     * The lock is held while tasks run, so a posting thread blocks until a filter switch finishes.
     */
    private void runPendingTasks() {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                final Runnable r = pendingTasks.removeFirst();
                r.run();
            }
        }
    }

    /**
     * The old filter is destroyed before the new one is initialised, and switching to null only
     * destroys. The new filter gets the stored view size and the identity matrix.
     */
    private void switchFilter(BaseGlFilter newFilter) {
        final BaseGlFilter oldFilter = filter;

        filter = newFilter;
        if (oldFilter != null) {
            oldFilter.destroy();
        }

        if (filter != null) {
            filter.init();
            GLES20.glUseProgram(filter.getProgram());
            filter.onOutputSizeChanged(viewWidth, viewHeight);
            filter.setMatrix(transformMatrix);
        }
    }

    public void release() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
        if (filter != null) {
            filter.destroy();
        }
    }

    // SurfaceRenderer
    @Override
    public void onSurfaceCreated() {
        Log.d(TAG, "surfaceCreated");
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.d(TAG, "surfaceChanged");
        viewWidth = width;
        viewHeight = height;
        if (filter != null) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    public void setFilter(final BaseGlFilter filter) {
        postTask(() -> switchFilter(filter));
    }

    @Override
    public void onDrawFrame() {
        // Pending switches run after the clear and the viewport call, so a new filter draws in
        // this same frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        runPendingTasks();
        if (filter != null) {
            filter.draw(-1, null, null);
        }
    }
}
