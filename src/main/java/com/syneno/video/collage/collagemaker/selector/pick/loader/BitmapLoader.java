/*
 * Loads media thumbnails on a thread pool and keeps them in an in-memory LRU cache keyed by file
 * path, or by a resolved thumbnail path when the item has none. loadBitmap returns a cached bitmap
 * at once; on a miss it moves a request to the end of the pending list, and dispatch hands the
 * front requests to a fixed pool with one thread per CPU while threads are idle. Each task builds
 * the thumbnail, caches it and posts it to a ResultHandler, which removes the request from
 * pending, dispatches more and calls the request's callback with a "V" or "I" prefixed id. One
 * shared instance is used through getInstance, and release tears it down.
 */
package com.syneno.video.collage.collagemaker.selector.pick.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.syneno.video.collage.collagemaker.selector.SelectorSizes;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;
import com.syneno.video.collage.collagemaker.selector.media.VideoItem;
import com.syneno.video.collage.collagemaker.selector.pick.nativeload.NativeLibLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class BitmapLoader {
    private boolean released = false;
    private LruCache<String, Bitmap> memCache = null;
    private ThreadPoolExecutor executor = null;
    /**
     * Requests awaiting a result; an entry stays here while its task runs and leaves only when its
     * result is handled.
     */
    private ArrayList<LoadRequest> pending = new ArrayList<LoadRequest>();
    /**
     * Requests whose task has started and not finished; submitTask uses it to skip duplicates.
     */
    private ArrayList<LoadRequest> running = new ArrayList<LoadRequest>();
    private boolean busy = false;
    /**
     * Shared by all requests: the last loadBitmap call sets the width every later task uses, and
     * tasks adjust it in place.
     */
    private int targetWidth = 0;
    private int targetHeight = 0;
    NativeLibLoader fallbackLoader = null;
    boolean cacheEnabled = false;
    public String cacheDir = Environment.getExternalStorageDirectory() + "/temp";
    private HashSet<String> cachedKeys;
    private static BitmapLoader instance = new BitmapLoader();

    public BitmapLoader() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        SelectorSizes.initSizes();
        SelectorSizes.computeSizes();
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(cpuCount);
        long max = Runtime.getRuntime().maxMemory();
        // Cache budget in kilobytes, a quarter of the max heap: a 256 MB heap gives 262144 / 4 =
        // 65536 KB.
        long size = (int) (max / 1024) / 4;
        try {
            memCache = new LruCache<String, Bitmap>((int) size) {

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Weight in KB to match the budget's unit; a 200x200 ARGB_8888 bitmap has
                    // 800-byte rows, so 800 * 200 / 1024 = 156.
                    return value.getRowBytes()
                            * value.getHeight()
                            / 1024;
                }
            };
            cachedKeys = new HashSet<String>();

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Removing and re-putting a hit makes it the most recently used entry; a null or empty key, or
     * a released cache, gives null.
     */
    private Bitmap getFromMemory(String key) {
        if (key == null || key.equalsIgnoreCase("")) {
            return null;
        }
        if (memCache == null)
            return null;
        synchronized (memCache) {
            Bitmap bmp = memCache.get(key);
            if (bmp != null) {
                memCache.remove(key);
                memCache.put(key, bmp);
                return bmp;
            }
            return null;
        }

    }

    /**
     * LoadRequest equality is by media id, so remove drops an earlier request for the same item
     * and the new one goes to the end; a request with no usable path is never queued.
     */
    private void promote(LoadRequest request) {
        String id = request.getItem().getFilePath();
        if (id == null) {
            id = request.resolvePath();
            if (id == null) {
                return;
            }
        }
        if (request == null || TextUtils.isEmpty(id)) {
            return;
        }
        synchronized (pending) {
            pending.remove(request);
            pending.add(request);
        }
        dispatch();
    }


    private void putInMemory(String key, Bitmap bmp) {
        if (key == null) {
            return;
        }
        // A key already in the cache keeps its first bitmap, and the new one is not stored.
        if (getFromMemory(key) != null) {
            return;
        }
        if (bmp == null) {
            return;
        }
        if (memCache == null) {
            if (bmp != null) {
                bmp.recycle();
            }
            return;
        }
        synchronized (memCache) {
            memCache.put(key, bmp);
            cachedKeys.add(key);
        }
    }


    /**
     * Runs when a result arrives: takes the request out of pending and dispatches the rest, or
     * marks the loader idle when none remain. It finds the item's path as promote does and stops
     * when there is none.
     */
    private void removeRequest(LoadRequest req) {
        String id = req.getItem().getFilePath();
        if (id == null) {
            id = req.resolvePath();
            if (id == null) {
                return;
            }
        }
        if (req == null || TextUtils.isEmpty(id)) {
            return;
        }
        if (pending == null)
            return;
        synchronized (pending) {
            if (req != null) {
                pending.remove(req);
            }

            if (pending.size() > 0) {
                dispatch();
            } else {
                busy = false;
            }
        }

    }

    /**
     * Delivers one request's result on the Looper of the thread that created it, the one that
     * called submitTask. The loader is held weakly, so a queued message does not keep it
     * reachable; if it is gone the callback still runs, but nothing more is dispatched.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<BitmapLoader> loaderRef;
        private LoadRequest request;

        public ResultHandler(BitmapLoader loader, LoadRequest req) {
            loaderRef = new WeakReference<BitmapLoader>(loader);
            this.request = req;
        }

        @Override
        public void handleMessage(Message msg) {

            if (request == null) {
                return;
            }
            BitmapLoader loader = loaderRef.get();
            if (loader != null) {
                // Removing first lets further pending requests start before the callback runs.
                loader.removeRequest(request);
            }
            MediaItem it = request.getItem();
            if (it == null) {
                request.getCallback().onBitmapLoaded((Bitmap) msg.obj, request.getItemId(), null);
                return;
            }
            LoadCallback callback;
            // The prefix matches the tag SelectedMediaAdapter gives its thumbnail views.
            if (it instanceof VideoItem) {
                callback = request.getCallback();
                callback.onBitmapLoaded((Bitmap) msg.obj, "V" + request.getItemId(),
                        it);
            } else {
                callback = request.getCallback();
                callback.onBitmapLoaded((Bitmap) msg.obj, "I" + request.getItemId(),
                        it);
            }
        }
    }

    /**
     * A request whose task is already running is skipped; the task adds itself to running when it
     * starts.
     */
    private void submitTask(final LoadRequest request) {
        synchronized (running) {
            if (running.contains(request))
                return;
        }
        try {
            final ResultHandler handler = new ResultHandler(this, request);
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    Bitmap bmp;
                    try {
                        if (running != null) {
                            synchronized (running) {
                                running.add(request);
                            }
                        }
                        // Clamps the shared width: below 90 it becomes 90, and above 200 it is cut
                        // to 80 percent, so 300 becomes 240.
                        if (targetWidth < 90)
                            targetWidth = 90;
                        if (targetWidth > 200)
                            targetWidth = (int) (targetWidth*0.8);
                        bmp = request.getItem().createThumbnail(request.getContext(),
                                targetWidth);
                        if (running != null) {
                            synchronized (running) {
                                if (running.contains(request))
                                    running.remove(request);
                            }

                        }
                        // Cached under the file path. With a null key nothing is cached, but the
                        // result, even null, is still sent.
                        putInMemory(request.getItem().getFilePath(), bmp);
                        Message msg = handler.obtainMessage();
                        msg.obj = bmp;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (running != null) {
                            synchronized (running) {
                                try {
                                    if (running.contains(request))
                                        running.remove(request);
                                } catch (Exception ex) {

                                }

                            }

                        }
                        // A failed item is answered with no bitmap, so it leaves the pending queue.
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
            };

            // If submission throws, the error is logged and the request stays in pending.
            executor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new loader after release has set instance to null.
     */
    public static BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    /**
     * Submits as many front pending requests as there are idle threads: with 4 core threads and 1
     * active, the first 3 are passed on. Requests already running are skipped by submitTask but
     * still take one of those slots.
     */
    private void dispatch() {
        this.busy = true;
        if (executor.getActiveCount() >= executor.getCorePoolSize()) {
            return;
        }
        int idle = executor.getCorePoolSize() - executor.getActiveCount();
        synchronized (pending) {
            // With no active threads nothing can be running, so entries left in running are
            // cleared.
            if (executor.getActiveCount() == 0) {
                synchronized (running) {
                    running.clear();
                }
            }
            if (pending.size() < idle) {
                for (LoadRequest request : pending) {
                    submitTask(request);
                }
            } else {
                for (int i = 0; i < pending.size(); i++) {
                    if (i >= idle)
                        break;
                    submitTask(pending.get(i));
                }
            }
        }
    }

    /**
     * Returns null without queueing when the item has neither a file path nor a thumbnail path.
     */
    @SuppressLint("HandlerLeak")
    public Bitmap loadBitmap(Context context, MediaItem item,
                             final int width, final int height,
                             LoadCallback callback) {
        SelectorSizes.ensureSizes();
        LoadRequest req = new LoadRequest(context, item, callback);
        String id = item.getFilePath();
        Bitmap result = null;
        if (id == null)
            id = req.resolvePath();
        if (id == null)
            return result;

        // These fields are shared, so this call's size also applies to tasks that are still
        // queued.
        targetWidth = width;
        targetHeight = height;

        if (id != null) {
            result = getFromMemory(id);
        }

        // A recycled cached bitmap counts as a miss and is queued for reload.
        if (result == null || result.isRecycled()) {
            promote(req);
        }

        return result;
    }
    /**
     * Drops every pending request that is not currently running; the index only advances when an
     * entry is kept, because a removal shifts the rest down.
     */
    public void clearStale() {
        if (released)
            return;
        if (pending == null || running == null)
            return;
        synchronized (pending) {
            for (int index = 0; index < pending.size(); ) {

                LoadRequest request = pending.get(index);
                if (request != null && !running.contains(request))
                    pending.remove(request);
                else index++;
            }
        }
    }

    /**
     * Sizes are cleared on every call, even repeated ones; the rest runs once, interrupting the
     * pool, emptying the cache, dropping both lists and clearing instance so getInstance makes a
     * fresh loader.
     */
    public void release() {
        SelectorSizes.clearSizes();
        if (released)
            return;
        released = true;
        if (executor != null) {
            try {
                executor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                executor = null;
            }
        }
        if (memCache != null) {
            memCache.evictAll();
            memCache = null;
        }
        if (pending != null) {
            pending.clear();
            pending = null;
        }
        if (running != null) {
            running.clear();
            running = null;
        }
        instance = null;
    }

    public boolean isReleased() {
        return released;
    }
}
