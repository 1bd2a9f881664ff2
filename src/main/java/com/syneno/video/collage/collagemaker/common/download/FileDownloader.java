/*
 * Downloads a URL into a local file on a shared background pool and reports progress, completion
 * or error through a listener. download only queues the work. downloadFile creates the file if
 * absent, opens a GET connection, streams the body in 4 KB chunks while computing percent
 * progress, and then closes the streams and disconnects. Success is judged after the finally block
 * by comparing Content-Length with the bytes counted. Listener callbacks run on the pool thread.
 */
package com.syneno.video.collage.collagemaker.common.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FileDownloader {
    //线程池
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is CPU count minus one, clamped to 2..4; 8 CPUs give 4, and 2 CPUs give 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * 8 CPUs give at most 17 threads; threads beyond the core size start only once the 128-slot
     * queue is full.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncDownloadFile #" + mCount.getAndIncrement());
        }
    };

    /**
     * Holds at most 128 waiting downloads; with the queue and the pool both full, execute throws
     * the executor's default rejection exception.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(128);

    private static final Executor EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30, TimeUnit.SECONDS,
                WORK_QUEUE, THREAD_FACTORY);
        // Idle core threads also end after 30 seconds, so the pool keeps no threads while no
        // downloads run.
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }


    public static void download (String url, String path, DownloadListener listener){
        // The lambda passes path first, matching downloadFile's parameter order rather than
        // download's.
        EXECUTOR.execute(() -> downloadFile(path, url, listener));
    }


    private static void downloadFile(String path, String downloadUrl, DownloadListener listener){
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection conn = null;
        // A long count, so the progress product downloadLength * 100 stays in range for large
        // files.
        long downloadLength = 0;
        // Stays 0 unless a 200 response arrives; getContentLength gives -1 when the server sends
        // no length.
        int fileLength = 0;
        try {
            File file = new File(path);
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()){
                    Log.d("mkdir", "downloadFile: "+parentFile.mkdirs());
                }
                // The file exists from here on even if the request fails; the FileOutputStream
                // below overwrites it.
                Log.d("mkdir", "create: "+file.createNewFile());
            }

            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            //设置相关属性
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            int respondCode = conn.getResponseCode();
            if (respondCode == HttpURLConnection.HTTP_OK) {
                fileLength = conn.getContentLength();
                inputStream = conn.getInputStream();
                fileOutputStream = new FileOutputStream(path);
                int len;
                byte[] bytes = new byte[4 * 1024];
                while ((len = inputStream.read(bytes)) != -1) {
                    downloadLength += len;
                    if (listener != null && fileLength > 0) {
                        // Progress is a percent of Content-Length. For example, 2048 of 8192 bytes
                        // gives 25. Without a Content-Length (-1) no progress is reported.
                        listener.onProgress((int) (downloadLength * 100 / fileLength));
                    }
                    fileOutputStream.write(bytes, 0, len);
                }
                inputStream.close();
                fileOutputStream.close();
            } else {
                // Any status other than 200 becomes an exception carrying the code, so it reaches
                // onError the same way an I/O failure does.
                throw new RuntimeException(String.valueOf(conn.getResponseCode()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
            // Returning skips the completion check below, so a failed download gives one onError
            // call; the finally block still runs.
            return;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (Throwable ignored) {
            }
            // Close errors are swallowed so cleanup never changes the outcome already decided.
            if (conn != null) conn.disconnect();
        }
        // Completion needs a length that the bytes read match exactly, or no Content-Length (-1)
        // with the body read to its end. Otherwise onError(null) follows.
        if (fileLength != 0 && (fileLength < 0 || fileLength == downloadLength)) {
            if (listener != null) {
                listener.onComplete();
            }
        } else {
            if (listener != null) {
                listener.onError(null);
            }
        }
    }


    /**
     * Progress runs from 0 to 100; onError can receive null when the body length does not match
     * Content-Length.
     */
    public interface DownloadListener{
        void onComplete();
        void onProgress(int progress);
        void onError(Throwable t);
    }
}
