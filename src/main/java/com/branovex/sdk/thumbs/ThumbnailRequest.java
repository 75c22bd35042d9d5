/*
 * Holds one thumbnail query as a one-shot Future: the load thread calls resolve to pick the entry
 * from the index, then finish to store the result, release waiters on the latch and notify the
 * listener; cancel releases them with an empty result instead. Whichever of finish and cancel
 * comes first decides the result, and later calls do nothing.
 */
package com.branovex.sdk.thumbs;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A query for the thumbnail of a position; completes once its entry is loaded (or failed).
 */
class ThumbnailRequest implements Future<ThumbnailResult> {

    interface Listener {
        void onThumbnailRequestFinished(ThumbnailRequest request, boolean successful);
    }

    final long positionUs;
    final ThumbnailProvider.Callback callback;
    final int thumbnailIndex;
    /**
     * Compared by the load queue: a newer request drops older ones still waiting.
     */
    final long nanoTime;
    private final Listener listener;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile boolean cancelled;
    private volatile ThumbnailEntry entry;
    private volatile ThumbnailResult result;

    ThumbnailRequest(long positionUs, ThumbnailProvider.Callback callback, int thumbnailIndex, Listener listener, long nanoTime) {
        this.positionUs = positionUs;
        this.callback = callback;
        this.thumbnailIndex = thumbnailIndex;
        this.listener = listener;
        this.nanoTime = nanoTime;
    }

    /** @return the entry chosen for the position, once resolved. */
    ThumbnailEntry resolvedEntry() {
        return entry;
    }

    ThumbnailEntry resolve(ThumbnailIndex index) {
        entry = index.find(positionUs, thumbnailIndex);
        return entry;
    }

    /** Completes the request with the bitmap of its entry (null on failure) and tells the listener. */
    void finish(boolean successful, Bitmap bitmap) {
        // Completion happens once; a late finish after cancel or a repeated finish is ignored.
        if (done.getCount() == 0) {
            return;
        }
        ThumbnailEntry e = entry;
        // On failure the actual position is -1 and the bitmap null, even if a bitmap was passed.
        result = new ThumbnailResult(positionUs, successful && e != null ? e.timestampUs : -1L, successful ? bitmap : null);
        done.countDown();
        if (listener != null && !cancelled) {
            listener.onThumbnailRequestFinished(this, successful);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Returns false when already finished; otherwise completes with an empty result without
        // calling the listener.
        if (done.getCount() == 0) {
            return false;
        }
        cancelled = true;
        result = new ThumbnailResult(positionUs, -1L, null);
        done.countDown();
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public ThumbnailResult get() throws InterruptedException {
        done.await();
        return result;
    }

    @Override
    public ThumbnailResult get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        // Times out rather than returning a null result while still pending.
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result;
    }
}
