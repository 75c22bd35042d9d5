/*
 * Runs one loader thread over a queue, cache and index shared with its owner: it first blocks
 * until indexReady is set and notified, then repeatedly takes a pending request before any
 * strategy entry, waiting on the queue when both are empty and exiting once the queue is closed or
 * the thread disposed. Requests are resolved against the index, their image is loaded into the
 * cache if missing, and the request is finished with the cut bitmap.
 */
package com.branovex.sdk.thumbs;

import com.branovex.logutils.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Works through the load queue once the index is ready: resolves requests against the index,
 * loads the images they need (and the strategy's entries) into the cache.
 */
class ThumbnailLoadThread extends Thread {
    private static final String TAG = "ThumbnailLoadThread";

    private final ThumbnailLoadQueue queue;
    private final ImageDataCache cache;
    private final ThumbnailLoader loader;
    private final ThumbnailIndex index;
    private final AtomicBoolean indexReady;
    private volatile boolean disposed;

    ThumbnailLoadThread(ThumbnailLoadQueue queue, ImageDataCache cache, ThumbnailLoader.Factory loaderFactory,
                        ThumbnailIndex index, AtomicBoolean indexReady) {
        super("Thumbnail-Load");
        this.queue = queue;
        this.cache = cache;
        this.loader = loaderFactory.create();
        this.index = index;
        this.indexReady = indexReady;
    }

    /**
     * The interrupt breaks either wait, ending run through the InterruptedException.
     */
    void dispose() {
        disposed = true;
        interrupt();
    }

    @Override
    public void run() {
        try {
            synchronized (indexReady) {
                while (!indexReady.get() && !disposed) {
                    indexReady.wait();
                }
            }
            while (!disposed) {
                ThumbnailRequest request;
                ThumbnailEntryLoad load = null;
                synchronized (queue) {
                    // The && short-circuits, so an entry is taken only when no request is pending,
                    // and load stays null whenever a request was polled.
                    while ((request = queue.pollRequest()) == null && (load = queue.pollEntry()) == null) {
                        if (queue.isClosed() || disposed) {
                            return;
                        }
                        queue.wait();
                    }
                }
                if (request != null) {
                    ThumbnailEntry entry = request.resolve(index);
                    boolean ok = entry != null && ensureLoaded(entry);
                    request.finish(ok, ok ? cache.get(entry) : null);
                } else {
                    // A failed strategy load is only logged; nothing waits on it.
                    ensureLoaded(load.entry);
                }
            }
        } catch (InterruptedException e) {
            // disposed
        }
    }

    private boolean ensureLoaded(ThumbnailEntry entry) {
        if (cache.contains(entry)) {
            return true;
        }
        try {
            cache.put(entry, loader.load(entry.imageUri));
            return true;
        } catch (Exception e) {
            Log.w(TAG, "Error while loading thumbnail " + entry + ": " + e.getMessage());
            return false;
        }
    }
}
