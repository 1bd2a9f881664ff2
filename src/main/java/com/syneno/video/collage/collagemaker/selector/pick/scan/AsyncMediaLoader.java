/*
 * Runs one media scan per start call on a new thread and delivers the index through a Handler
 * created along with this object, so onResult runs on the thread that constructed it. The index is
 * null when scanMedia fails.
 */
package com.syneno.video.collage.collagemaker.selector.pick.scan;

import android.content.Context;
import android.os.Handler;

public class AsyncMediaLoader {

	Context context;

	public AsyncMediaLoader(Context context, MediaDbScanner scanner) {
		this.context = context;
		this.scanner = scanner;
	}

	private final Handler handler = new Handler();

	ScanListener listener;

	MediaDbScanner scanner = null;

	static class LoaderThread extends Thread {
		AsyncMediaLoader owner;

		public LoaderThread(AsyncMediaLoader owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			owner.loadAndNotify();
		}
	}

	/**
	 * Runs on the worker thread; only the listener callback is moved back through the handler.
	 */
	private void loadAndNotify() {

		final MediaIndex index = scanner.scanMedia(context);

		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the posted task runs, so one set after start still
				// gets the result.
				if (listener != null) {
					listener.onResult(index, new Object());
				}
			}
		});
	}

	public void start() {
		LoaderThread loader = new LoaderThread(this);
		loader.start();
	}

	public void setListener(ScanListener listener) {
		this.listener = listener;
	}

}
