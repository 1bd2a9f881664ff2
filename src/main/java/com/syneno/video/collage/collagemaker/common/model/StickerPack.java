/*
 * Describes one sticker pack and fetches its files. A remote pack downloads a data zip and a
 * thumbnail zip through FileDownloader, unpacks each with ZipUtil into folders under the app's
 * files directory, deletes the zip, and then reports back on the main looper. Data results go to
 * the registered Callback objects, and thumbnail readiness goes to the Listener objects.
 * populateItems turns count into StickerPackItem entries whose paths point either into those
 * unpacked folders or into the app's assets. The path getters cache their first result, so folder
 * must be set before any of them is called.
 */
package com.syneno.video.collage.collagemaker.common.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syneno.video.collage.collagemaker.archive.ZipUtil;
import com.syneno.video.collage.collagemaker.common.download.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerPack {

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs;
     * downloadData invokes all three on the main looper.
     */
    public interface Callback {
        default void onSuccess(StickerPack pack) {

        }

        default void onProgress(StickerPack pack, int progress) {

        }

        default void onError(StickerPack pack, Throwable throwable) {

        }
    }

    /**
     * Called on the main looper once thumbnails are on disk, either right away because they
     * already exist or after a successful unzip.
     */
    public interface Listener {
        void onReady(StickerPack pack);
    }

    private String name;
    private String folder;
    private String thumbsUrl;
    private String dataUrl;
    private String bannerUrl;
    /**
     * Cached absolute paths: each stays null until its getter first builds it from the files
     * directory and folder, and downloadPath can also be set directly.
     */
    private String downloadPath;
    private String thumbsPath;
    private String dataZipPath;
    private String thumbsZipPath;
    private long dataSize;
    /**
     * Number of stickers; populateItems numbers items from 1 to count inclusive, so zero or a
     * negative value yields no items.
     */
    private int count;
    private int version;
    private String imageUrl;
    private String iconUrl;

    /**
     * False means the pack ships in the app's assets, so both readiness checks return true and
     * items are read from assets.
     */
    private boolean remote;
    private boolean horizontalBanner;
    /**
     * Plain lists that the notify methods read on the main looper; a listener may add or remove
     * entries while being notified.
     */
    private final List<Listener> readyListeners = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    /**
     * populateItems appends to this list without clearing it first.
     */
    private List<StickerPackItem> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    /**
     * With folder "cats" the result is the files directory followed by Sticker/cats/Temp/data.zip,
     * a sibling of the Download folder it unpacks into.
     */
    public String getDataZipPath(Context context) {
        if (dataZipPath == null) {
            dataZipPath = context.getFilesDir().getAbsolutePath() + File.separator + "Sticker" + File.separator + getFolder() + File.separator + "Temp" + File.separator + "data.zip";
        }
        return dataZipPath;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void addReadyListener(Listener listener) {
        readyListeners.add(listener);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    /**
     * Where data.zip is unpacked, or the asset folder of a bundled pack; once cached, a later
     * setFolder leaves it unchanged unless setDownloadPath resets it.
     */
    public String getDownloadPath(Context context) {
        if (downloadPath == null) {
            downloadPath = context.getFilesDir().getAbsolutePath() + File.separator + "Sticker" + File.separator + getFolder() + File.separator + "Download";
        }
        return downloadPath;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void removeReadyListener(Listener listener) {
        readyListeners.remove(listener);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setHorizontalBanner(boolean horizontalBanner) {
        this.horizontalBanner = horizontalBanner;
    }

    public boolean isRemote() {
        return remote;
    }

    public int getVersion() {
        return version;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * A remote pack counts as downloaded when the download path is a non-empty directory or an
     * existing plain file; an empty directory gives false.
     */
    public boolean isDownloadComplete(Context context) {
        if (!remote) {
            return true;
        }

        String path = getDownloadPath(context);
        if (path == null) {
            return false;
        }

        File file = new File(path);
        if (file.isDirectory()) {
            return file.listFiles().length > 0 && file.exists();
        } else {
            return file.exists();
        }
    }

    public String getThumbsUrl() {
        return thumbsUrl;
    }

    public void setThumbsUrl(String thumbsUrl) {
        this.thumbsUrl = thumbsUrl;
    }

    /**
     * Same test as isDownloadComplete, applied to the Thumbs folder that unzipThumbs fills.
     */
    public boolean isThumbsDownloaded(Context context) {
        if (!remote) {
            return true;
        }

        String path = getThumbsPath(context);
        if (path == null) {
            return false;
        }

        File file = new File(path);
        if (file.isDirectory()) {
            return file.listFiles().length > 0 && file.exists();
        } else {
            return file.exists();
        }
    }

    public String getDataUrl() {
        return dataUrl;
    }

    /**
     * A remote pack of count 2 yields items whose data files are 1.data and 2.data in the download
     * folder, with thumbnails thumbs-1.png and thumbs-2.png in the Thumbs folder.
     */
    public void populateItems(Context context) {
        if (isRemote()) {
            for (int i = 1; i <= getCount(); i++) {
                StickerPackItem item = new StickerPackItem();
                String path = getDownloadPath(context) + File.separator + i + ".data";
                item.setThumbUrl(getThumbsPath(context) + "/thumbs-" + i + ".png");
                item.setDataPath(path);
                item.setLocal(true);
                items.add(item);
            }
        } else {
            for (int i = 1; i <= getCount(); i++) {
                StickerPackItem item = new StickerPackItem();
                item.setThumbUrl("file:///android_asset/" + getDownloadPath(context) + "/icon/" + i + ".png");
                item.setDataPath(getDownloadPath(context) + "/img/" + i + ".png");
                item.setLocal(false);
                items.add(item);
            }
        }
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * Starts the data download without checking for existing files; every outcome is posted to the
     * main looper before any Callback runs.
     */
    public void downloadData(final Context context) {
        FileDownloader.download(getDataUrl(), getDataZipPath(context), new FileDownloader.DownloadListener() {
            @Override
            public void onComplete() {
                // Unzipping and deleting run before the post, on the thread that delivers
                // onComplete, and the zip is removed whether or not unzipping worked.
                final boolean unzip = unzipData(context);
                deleteDataZip(context);
                new Handler(Looper.getMainLooper()).post(() -> notifyCallbacks(unzip));
            }

            private void notifyCallbacks(boolean unzip) {
                // Starts over from the first callback whenever one of them changed the list
                restart:
                while (true) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        // Size taken before the call and compared afterwards, to detect that the
                        // callback added or removed an entry.
                        final int size = callbacks.size();
                        final Callback callback = callbacks.get(i);
                        if (unzip) {
                            callback.onSuccess(StickerPack.this);
                        } else {
                            // A failed unzip is reported as an error with a null throwable, so
                            // onError implementers must accept null.
                            callback.onError(StickerPack.this, null);
                        }
                        if (callbacks.size() != size) {
                            continue restart;
                        }
                    }
                    return;
                }
            }

            @Override
            public void onProgress(final int progress) {
                // Each progress value is posted separately, so callbacks see every reported step
                // on the main looper.
                new Handler(Looper.getMainLooper()).post(() -> notifyProgress(progress));
            }

            private void notifyProgress(int progress) {
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onProgress(StickerPack.this, progress);
                }
            }

            @Override
            public void onError(final Throwable exception) {
                // The partial zip is deleted before callbacks hear of the download error.
                deleteDataZip(context);
                new Handler(Looper.getMainLooper()).post(() -> notifyError(exception));
            }

            private void notifyError(Throwable throwable) {
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onError(StickerPack.this, throwable);
                }
            }
        });
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getFolder() {
        return folder;
    }

    public String getThumbsZipPath(Context context) {
        if (thumbsZipPath == null) {
            thumbsZipPath = context.getFilesDir().getAbsolutePath() + File.separator + "Sticker" + File.separator + getFolder() + File.separator + "Temp" + File.separator + "thumbs.zip";
        }
        return thumbsZipPath;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getCount() {
        return count;
    }

    public String getThumbsPath(Context context) {
        if (thumbsPath == null) {
            thumbsPath = context.getFilesDir().getAbsolutePath() + File.separator + "Sticker" + File.separator + getFolder() + File.separator + "Thumbs";
        }
        return thumbsPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public List<StickerPackItem> getItems() {
        return items;
    }

    /**
     * Skips the network when thumbnails already exist, which is always true for a bundled pack,
     * and still notifies listeners through a post, so they run after this method returns.
     */
    public void downloadThumbs(final Context context) {
        if (isThumbsDownloaded(context)) {
            new Handler(Looper.getMainLooper()).post(this::notifyListeners);
            return;
        }

        FileDownloader.download(getThumbsUrl(), getThumbsZipPath(context), new FileDownloader.DownloadListener() {
            @Override
            public void onComplete() {
                final boolean unzip = unzipThumbs(context);
                try {
                    File file = new File(getThumbsZipPath(context));
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Throwable ignored) {
                    return;
                }

                // Listeners run only when unzip is true; after a failed unzip this post calls
                // nobody.
                new Handler(Looper.getMainLooper()).post(() -> notifyListeners(unzip));
            }

            @Override
            public void onProgress(int progress) {

            }

            private void notifyListeners(boolean unzip) {
                // Starts over from the first listener whenever one of them changed the list
                restart:
                while (true) {
                    for (int i = 0; i < readyListeners.size(); i++) {
                        final int size = readyListeners.size();
                        final Listener listener = readyListeners.get(i);
                        if (unzip) {
                            listener.onReady(StickerPack.this);
                        }
                        if (readyListeners.size() != size) {
                            continue restart;
                        }
                    }
                    return;
                }
            }

            // A failed thumbnail download only removes the partial zip; listeners are not called
            // and are not told of the error.
            @Override
            public void onError(Throwable exception) {
                try {
                    File file = new File(getThumbsZipPath(context));
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Used when thumbnails were already present, so every listener is called with no unzip result
     * to check.
     */
    private void notifyListeners() {
        // Starts over from the first listener whenever one of them changed the list
        restart:
        while (true) {
            for (int i = 0; i < readyListeners.size(); i++) {
                final int size = readyListeners.size();
                readyListeners.get(i).onReady(StickerPack.this);
                if (readyListeners.size() != size) {
                    continue restart;
                }
            }
            return;
        }
    }

    /**
     * Returns true when there was no file to delete, and otherwise the result of File.delete; any
     * Throwable gives false.
     */
    private boolean deleteDataZip(Context context) {
        try {
            File file = new File(getDataZipPath(context));
            if (file.exists()) {
                return file.delete();
            }
        } catch (Throwable ignored) {
            return false;
        }
        return true;
    }

    /**
     * Any Throwable from ZipUtil becomes false, which downloadData reports to callbacks as an
     * error.
     */
    private boolean unzipData(Context context) {
        try {
            ZipUtil.unzip(getDataZipPath(context), getDownloadPath(context));
        } catch (Throwable ignored) {
            return false;
        }
        return true;
    }

    /**
     * Same as unzipData for the thumbnail zip; false makes downloadThumbs skip its listeners.
     */
    private boolean unzipThumbs(Context context) {
        try {
            ZipUtil.unzip(getThumbsZipPath(context), getThumbsPath(context));
        } catch (Throwable ignored) {
            return false;
        }
        return true;
    }
}
