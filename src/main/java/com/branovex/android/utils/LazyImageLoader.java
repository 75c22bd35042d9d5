/*
 * Loads images from URLs into ImageViews on a thread pool, with an in-memory map and a disk cache.
 * loadImage shows a bitmap from memory at once, or shows the placeholder and starts an AsyncTask.
 * That task reads the file named by the URL's MD5 hash, downloads it there if it is absent, and
 * decodes it at the requested width. onPostExecute then caches the bitmap and sets it on the view.
 * A new load for a view cancels its previous one.
 */
package com.branovex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.branovex.logutils.Log;
import com.branovex.utils.HashUtils;
import com.branovex.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LazyImageLoader {

    private static final String TAG = "LazyImageLoader";

    /**
     * The core size follows the CPU count, and the maximum is at least 5. For example, 4 cores
     * give 4 and 5, and 8 cores give 8 and 8.
     */
    private static final int MIN_POOL_SIZE = Runtime.getRuntime().availableProcessors();

    private static final int MAX_POOL_SIZE = Math.max(5, MIN_POOL_SIZE);

    private static final int KEEP_ALIVE_TIME = 5;

    private final File cacheDir;

    /**
     * The drawable shown while loading. -1 means no placeholder, so the view keeps its current
     * image.
     */
    private final int stubId;

    private final ExecutorService executor;

    /**
     * Filled from onPostExecute, which AsyncTask runs on the main thread.
     */
    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    /**
     * Holds the latest task per ImageView, so a view reused for another image can cancel the load
     * it no longer needs.
     */
    private final Map<ImageView, ImageLoaderTask> tasks = new HashMap<ImageView, ImageLoaderTask>();

    public LazyImageLoader(Context context) {
        this(context, -1);
    }

    public LazyImageLoader(Context context, int stubId) {
        this(context, null, stubId);
    }

    public LazyImageLoader(Context context, String cacheDirName, int stubId) {
        this.stubId = stubId;

        // External storage is used only when a directory name is given and media is mounted.
        // Otherwise the app's private cache directory is used.
        if (cacheDirName != null && isMediaMounted()) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), cacheDirName);
        } else {
            cacheDir = context.getCacheDir();
        }
        executor = new ThreadPoolExecutor(MIN_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        if (!cacheDir.exists()) {
            if(!cacheDir.mkdirs()) {
                Log.w(TAG, "Unable to create cache dir " + cacheDir.getAbsolutePath());
            }
        }
    }

    private boolean isMediaMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void loadImage(String url, ImageView view, int widthToScale) {
        if (cache.containsKey(url)) {
            view.setImageBitmap(cache.get(url));
        } else {
            if (stubId != -1) {
                view.setImageResource(stubId);
            }
            queuePhoto(url, url, view, widthToScale);
        }
    }

    public void loadImage(String url, String name, ImageView view, int widthToScale) {
        // The memory lookup uses name, but the disk file is named after the MD5 of url. Two names
        // for one url therefore share a file but not a memory entry.
        if (cache.containsKey(name)) {
            view.setImageBitmap(cache.get(name));
        } else {
            if (stubId != -1) {
                view.setImageResource(stubId);
            }
            queuePhoto(url, name, view, widthToScale);
        }
    }

    public void setPlaceHolder(ImageView view) {
        if (stubId != -1) {
            view.setImageResource(stubId);
        }
    }

    private void queuePhoto(String url, String name, ImageView imageView, int widthToScale) {
        ImageLoaderTask n;
        ImageLoaderTask oldTask = tasks.get(imageView);
        if (oldTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old result
            // never overwrites the newer image.
            oldTask.cancel(true);
        }
        PhotoToLoad p = new PhotoToLoad(url, imageView, widthToScale);
        n = new ImageLoaderTask(p);
        // cacheName is set before execute so that the bitmap is cached under the caller's key, not
        // under PhotoToLoad.name.
        n.cacheName = name;
        tasks.put(imageView, n);
        n.executeOnExecutor(executor);
    }

    /**
     * Task for the queue
     */
    private final class PhotoToLoad {
        final String url;

        final String name;

        final ImageView imageView;

        final int widthToScale;

        PhotoToLoad(String url, ImageView imageView, int widthToScale) {
            this.url = url;
            this.name = HashUtils.md5(url);
            this.imageView = imageView;
            this.widthToScale = widthToScale;
        }
    }

    private final class ImageLoaderTask extends AsyncTask<Void, Void, Bitmap> {

        final PhotoToLoad source;

        String cacheName;

        ImageLoaderTask(PhotoToLoad source) {
            this.source = source;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                return getBitmap(source.url, source.name, source.widthToScale);
            } catch (IOException e) {
                Log.e(TAG, "Error while loading image from " + source.url + ": " + e.getMessage());
            }
            // A null result leaves the placeholder in place and is never cached, so a later
            // loadImage tries again.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                cache.put(cacheName, bitmap);
                source.imageView.setImageBitmap(bitmap);
            }
        }
    }

    private Bitmap getBitmap(String url, String name, int targetWidth) throws IOException {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            File file = new File(cacheDir, name);
            // A disk hit skips the network. A missing or undecodable file falls through and is
            // overwritten by a fresh download.
            Bitmap returnBitmap = decodeFile(file, targetWidth);
            if (returnBitmap != null) {
                return returnBitmap;
            }
            Log.i(TAG, "Downloading image " + url);
            is = new URL(url).openStream();
            os = new FileOutputStream(file);
            IOUtils.copy(is, os);
            return decodeFile(file, targetWidth);
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }

    private Bitmap decodeFile(File file, int targetSize) throws IOException {
        if (file != null && file.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                final byte[] data = IOUtils.toByteArray(is);
                Bitmap b = ImageUtils.downsizeBitmap(data, targetSize);
                // A null bitmap or zero height counts as a failed decode.
                return b != null && b.getHeight() > 0 ? b : null;
            } finally {
                IOUtils.closeQuietly(is);
            }
        }
        return null;
    }

    public void shutdown() {
        // Interrupts running loads and drops queued ones. The executor rejects any later loadImage
        // work.
        executor.shutdownNow();
    }

    public void clearCache() {
        cache.clear();
        if (cacheDir == null) {
            return;
        }
        // listFiles returns null when the directory is missing or unreadable. Only entries
        // directly inside it are deleted.
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if(!file.delete()) {
                Log.w(TAG, "Unable to delete cache file " + file.getAbsolutePath());
            }
        }
    }
}
