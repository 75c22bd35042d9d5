package com.branovex.sdk.thumbs;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * The work of the load threads: pending requests first (newest first; a newer request makes
 * the older waiting ones obsolete), then the entries of the loading strategy in order.
 * Callers synchronize on the queue and notify it after adding work.
 */
class ThumbnailLoadQueue {
    private final Deque<ThumbnailRequest> requests = new ArrayDeque<>();
    private final Deque<ThumbnailEntryLoad> entries = new ArrayDeque<>();
    private boolean closed;

    synchronized void addRequest(ThumbnailRequest request) {
        Iterator<ThumbnailRequest> it = requests.iterator();
        while (it.hasNext()) {
            ThumbnailRequest older = it.next();
            if (older.nanoTime < request.nanoTime) {
                it.remove();
                older.finish(false, null);
            }
        }
        requests.addFirst(request);
    }

    synchronized void replaceEntriesQueue(List<ThumbnailEntryLoad> loads) {
        entries.clear();
        entries.addAll(loads);
    }

    /** Drops the pending requests; with {@code cancel} they complete without a thumbnail. */
    synchronized void clearRequests(boolean cancel) {
        if (cancel) {
            for (ThumbnailRequest request : requests) {
                request.cancel(false);
            }
        }
        requests.clear();
    }

    synchronized void clearAll() {
        clearRequests(true);
        entries.clear();
        closed = true;
        notifyAll();
    }

    synchronized boolean isClosed() {
        return closed;
    }

    synchronized ThumbnailRequest pollRequest() {
        return requests.pollFirst();
    }

    synchronized ThumbnailEntryLoad pollEntry() {
        return entries.pollFirst();
    }

    synchronized boolean isEmpty() {
        return requests.isEmpty() && entries.isEmpty();
    }

    synchronized int requestCount() {
        return requests.size();
    }
}
