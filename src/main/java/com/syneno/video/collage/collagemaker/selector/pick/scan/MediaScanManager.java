/*
 * Holds one shared scanner whose scans run one at a time on a single-thread executor, with results
 * posted to the listener through a Handler bound to the thread that created the instance.
 * initialize must run before scanAsync, since the executor only exists after startExecutor.
 */
package com.syneno.video.collage.collagemaker.selector.pick.scan;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaScanManager {

	private static MediaScanManager instance;
	Context context;
	MediaDbScanner scanner;

	public MediaScanManager(Context context, MediaDbScanner scanner) {
		this.context = context;
		this.scanner = scanner;
	}

	public static MediaScanManager getInstance() {
		return instance;
	}

	/**
	 * A second call keeps the existing instance and its first scanner, but replaces its executor.
	 */
	public static void initialize(Context context, MediaDbScanner scanner) {
		if (instance == null) {
			instance = new MediaScanManager(context, scanner);
		}
		instance.startExecutor();
	}

	public static void destroy() {
		if (instance != null) {
			instance.shutdownExecutor();
		}
		// Cleared even after shutdown, so getInstance returns null until initialize runs again.
		instance = null;
	}

	private final Handler handler = new Handler();

	ScanListener listener;

	public void setListener(ScanListener listener) {
		this.listener = listener;
	}

	private ExecutorService executor;

	public void startExecutor() {
		if (executor != null) {
			executor.shutdown();
		}
		// One thread, so queued scans run in submission order.
		executor = Executors.newFixedThreadPool(1);
	}

	public void shutdownExecutor() {
		if (executor != null) {
			executor.shutdown();
		}
		context = null;
	}

	public void scanAsync() {

		// Taken now, so a scan still queued when destroy clears the field keeps its context.
		final Context context = this.context;
		executor.submit(new Runnable() {

			@Override
			public void run() {

				final MediaIndex index = scanner.scanMedia(context);

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onResult(index, new Object());
						}
					}
				});
			}
		});
	}
}
