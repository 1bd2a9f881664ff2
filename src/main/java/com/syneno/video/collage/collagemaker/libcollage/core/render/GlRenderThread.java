/*
 * Runs a GlRenderer on a GlSurfaceThread, drawing a BaseGlFilter to the holder's surface and
 * swapping buffers each frame. The renderer is built in onSurfaceCreated with whatever filter
 * setRenderCallback last stored. onSurfaceChanged forwards sizes to that renderer, so surface
 * creation must come first.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.render;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;

public class GlRenderThread extends GlSurfaceThread {
	protected static final String TAG = "GlRenderThread";
	private Context context;
	private GlRenderer renderer;
	private BaseGlFilter renderCallback;
	private volatile boolean needsRestart = true;
	private boolean ready = false;
	private boolean paused;

	public GlRenderThread(Context context, SurfaceHolder surface) {
		super(surface);
		this.context = context;
	}

	@Override
	public void restart() {
		Log.d(TAG, "restart");
		needsRestart = true;
		paused = false;
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		Log.d(TAG, "surfaceChanged");
		renderer.onSurfaceChanged(width, height);
	}

	public void setRenderCallback(BaseGlFilter callback) {
		renderCallback = callback;
		if (renderer != null) {
			renderer.setFilter(callback);
		}
	}

	@Override
	public void requestExit() {
		// GL resources are released on the GL thread before the base class exits. Nulling the
		// renderer keeps a second call from releasing it twice; paused keeps later frames off it.
		queueEvent(() -> {
			if (renderer != null) {
				paused = true;
				renderer.release();
				renderer = null;
			}
		});
		super.requestExit();
	}

	@Override
	public void onSurfaceCreated() {
		super.onSurfaceCreated();
		Log.d(TAG, "surfaceCreated");

		// A second surface creation keeps the existing renderer and its GL objects instead of
		// making another.
		if (renderer == null) {
			renderer = new GlRenderer(context);
			renderer.setFilter(renderCallback);
			renderer.onSurfaceCreated();
		}
	}

	@Override
	public void onDrawFrame() {
		// While paused, which requestExit sets and restart clears, no frame is drawn or swapped.
		if (!paused) {
			renderer.onDrawFrame();
			windowSurface.swapBuffers();
		}

	}

	@Override
	public void start() {
		setName("MovieThread GL render");
		// The caller returns from start only after waitUntilReady does.
		super.start();
		waitUntilReady();
	}
}
