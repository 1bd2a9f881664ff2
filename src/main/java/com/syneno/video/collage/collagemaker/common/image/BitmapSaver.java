/*
 * Writes one configured bitmap to a file on a single background thread and reports progress,
 * completion or failure on the main thread. start creates the singleton and its one-thread
 * executor. configure and setCallback set the state that the next save reads, and save submits the
 * work. release shuts the executor down and clears the singleton. The image is compressed into
 * memory first, then written in 100 equal chunks plus any leftover bytes, and each write posts a
 * progress update.
 */
package com.syneno.video.collage.collagemaker.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapSaver {

    private static BitmapSaver instance;

    private Context context;

    /**
     * Null before start and after release.
     */
    public static BitmapSaver getInstance() {
        return instance;
    }

    /**
     * On an existing instance this replaces the executor through createExecutor.
     */
    public static void start(Context context) {
        if (instance == null)
            instance = new BitmapSaver();
        instance.createExecutor();
    }

    /**
     * ExecutorService.shutdown does not cancel a task that is already running, so a save in
     * progress still finishes.
     */
    public static void release() {
        if (instance != null) {
            instance.shutdown();
        }
        instance = null;
    }

    /**
     * Bound to the main looper, so every callback method runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    /**
     * The worker reads these fields when the task runs, not when save is called. Configuring again
     * before the task starts changes what it writes.
     */
    Bitmap bitmap;

    Bitmap.CompressFormat format;
    String path;
    SaveCallback callback;

    public interface SaveCallback {
        void onProgress(int percent);

        void onError(Exception e);

        void onSaved(String path, Uri uri);
    }

    public void configure(Context ctx, Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        this.bitmap = bitmap;
        this.context = ctx;
        this.path = path;
        this.format = format;
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    /**
     * One thread, so saves run one at a time in the order they were submitted.
     */
    public void createExecutor() {
        if (executor != null)
            shutdown();
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * A task still queued after this sees a null bitmap and reports the failure through onError.
     */
    public void shutdown() {
        if (executor != null)
            executor.shutdown();
        context = null;
        bitmap = null;
    }

    /**
     * Needs start (or createExecutor) first, otherwise executor is null and this throws on the
     * caller's thread.
     */
    public void save() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream bos;
                FileOutputStream fos = null;

                try {
                    bos = new ByteArrayOutputStream();
                    bitmap.compress(format, 100, bos);
                    byte[] data = bos.toByteArray();
                    int length = data.length;
                    fos = new FileOutputStream(path);
                    int chunkCount = 100;
                    // Example: 1050 bytes gives part 10, parts 1000 and remainder 50, so there are
                    // 100 writes of 10 bytes and then one write of 50. With fewer than 100 bytes,
                    // part is 0, every loop write is empty, and all the bytes go out in the
                    // remainder write.
                    int part = (length / chunkCount);
                    int parts = part * chunkCount;
                    // bytes left over after the 100 equal chunks
                    int remainder;

                    if (parts < length) {
                        remainder = length - parts;
                    } else {
                        remainder = 0;
                    }
                    for (int i = 0; i < chunkCount; i++) {
                        fos.write(data, i * part, part);
                        Log.i("saverprogress","aaa  progress:"+i);
                         // A per-iteration copy for the anonymous class, which can only capture
                         // effectively final locals. Loop progress runs from 0 to 99, and 100
                         // follows.
                         int finalI = i;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.onProgress(finalI);

                            }
                        });
                    }

                    if (remainder > 0) {
                        fos.write(data, parts, remainder);
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.onProgress(100);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.onProgress(100);

                            }
                        });
                    }

                    // Both streams are closed before onSaved is posted, so the file is complete
                    // when the callback sees it.
                    fos.close();
                    bos.close();

                   Uri uri= Uri.fromFile(new File(path));

                    if (callback != null)
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onSaved(path,uri);
                            }
                        });
                } catch (final Exception e) {
                    // Closes the partly written file; the file itself is not deleted.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException error) {
                            // Not handled
                        }
                    }
                    if (callback != null)
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                }
            }
        });
    }
}
