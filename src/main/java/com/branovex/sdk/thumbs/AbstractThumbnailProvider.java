/*
 * Turns playback positions into thumbnail bitmaps for one media source. Each request goes into a
 * shared load queue that the worker threads drain. A single background loader calls the subclass's
 * loadIndex, drops cached images for entries that have left the index, and rebuilds the prefetch
 * order around a root position wave by wave. Finished requests hop to a provider thread to read
 * the image cache, then reach the callback on the main thread; callers without a callback get the
 * request back as a Future. Refreshes are triggered by the first request, by player seek-range
 * changes and by the player entering Playing. The index monitor serializes every index load.
 */
package com.branovex.sdk.thumbs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branovex.android.downloader.DownloadableResource;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.logutils.Log;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class AbstractThumbnailProvider implements ThumbnailProvider, ThumbnailRequest.Listener {
    private static final String TAG = "ThumbnailProvider";
    /**
     * Worker threads started in the constructor; destroy disposes each one and empties this list.
     */
    private final List<ThumbnailLoadThread> thumbnailLoadThreads = new ArrayList<>();
    /**
     * Shared with every worker thread; its own monitor guards adding requests and replacing
     * entries, and is notified after each change so waiting workers wake up.
     */
    final ThumbnailLoadQueue loadQueue = new ThumbnailLoadQueue();
    protected final Uri sourceUri;
    protected final ThumbnailIndex index;
    protected final ImageDataCache imageDataCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by destroy; refreshThumbnails checks it after the first-load delay and on every entry it
     * iterates, so a refresh stops partway through instead of queueing work.
     */
    protected final AtomicBoolean loaderInterrupted;
    private final ExecutorService backgroundLoader;
    private final ExecutorService backgroundProvider;
    private final LoadingScheduler loadingScheduler;
    /**
     * Passed to each worker; set to true and notified under its own monitor once loadIndex has
     * succeeded during a refresh.
     */
    private final AtomicBoolean indexReady;
    protected final ThumbnailLoader.Factory loaderFactory;
    private final AbstractPlayerListener playerListener;
    private final PlayerController playerController;
    private LoadingStrategy loadingStrategy;
    private ThumbnailInfoSource thumbnailInfoSource;
    /**
     * Only the first getThumbnail call uses this flag, to schedule the initial refresh.
     */
    private boolean initialized;

    AbstractThumbnailProvider(ThumbnailLoader.Factory loaderFactory, PlayerController playerController, LoadingStrategy loadingStrategy, Uri uri) {
        this.loaderFactory = loaderFactory;
        this.sourceUri = uri;
        this.playerController = playerController;
        this.backgroundLoader = Util.newSingleThreadExecutor("Thumbnail-Loader");
        this.backgroundProvider = Util.newSingleThreadExecutor("Thumbnail-Provider");
        this.imageDataCache = new ImageDataCache();
        this.index = new ThumbnailIndex();
        this.loadingStrategy = loadingStrategy;
        this.loaderInterrupted = new AtomicBoolean(false);
        this.loadingScheduler = new LoadingScheduler();
        this.indexReady = new AtomicBoolean(false);
        // Without a controller there is no listener and no info source, so the getters below fall
        // back to defaults until setThumbnailInfoSource is called.
        if (playerController != null) {
            this.playerListener = new AbstractPlayerListener() {

                @Override
                public void onSeekRangeChanged(long startPositionUs, long endPositionUs) {
                    // A changed seek range (for example, a sliding live window) means the index
                    // may have moved, so a refresh is scheduled around the current position.
                    loadingScheduler.submitThumbnailRefresh(getPlayerPosition());
                }

                @Override
                public void onStateChanged(PlayerController.State state) {
                    if (state == PlayerController.State.Playing) {
                        loadingScheduler.submitThumbnailRefresh(getPlayerPosition());
                    }
                }
            };
            playerController.addPlayerListener(playerListener);
            setThumbnailInfoSource(new ControllerInfoSource(playerController));
        } else {
            playerListener = null;
        }
        // Each worker shares the same queue, cache, loader factory, index and readiness flag; the
        // count comes from ThumbsPlugin.
        for (int i=0; i<ThumbsPlugin.getThumbnailLoadThreads(); i++) {
            ThumbnailLoadThread thumbnailLoadThread = new ThumbnailLoadThread(loadQueue, imageDataCache, loaderFactory, index, indexReady);
            thumbnailLoadThreads.add(thumbnailLoadThread);
            thumbnailLoadThread.start();
        }
    }

    void reloadIndex() throws Exception {
        // Holds the same monitor as refreshThumbnails and getDownloadableResources, so no two
        // index loads ever run at once.
        synchronized (index) {
            loadIndex();
        }
    }

    @Override
    public void onThumbnailRequestFinished(final ThumbnailRequest request, final boolean successful) {
        // Locked together with the isShutdown check so that a request finishing after destroy is
        // skipped; submitting to a shut-down executor would otherwise throw
        // RejectedExecutionException.
        synchronized (backgroundProvider) {
            if (!backgroundProvider.isShutdown()) {
                backgroundProvider.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (successful) {
                            Bitmap data = null;
                            final ThumbnailEntry resolvedEntry = request.resolvedEntry();
                            try {
                                if (resolvedEntry != null) {
                                    data = imageDataCache.get(resolvedEntry);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Error while loading thumbnail data: " + e.getMessage(), e);
                            } finally {
                                // Runs from finally so the caller is always answered, even if the
                                // cache read throws; the bitmap is then null, and the actual
                                // position is -1 when the request resolved no entry.
                                maybeTriggerCallback(data, request.positionUs, resolvedEntry != null ? resolvedEntry.timestampUs : -1L, request.callback);

                            }
                        } else {
                            maybeTriggerCallback(null, request.positionUs, -1L, request.callback);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void cancelPendingRequests() {
        synchronized (loadQueue) {
            this.loadQueue.clearRequests(true);
        }
    }

    @Override
    public void destroy() {
        // The listener is removed first so that player events cannot schedule new refreshes while
        // the rest is torn down.
        if (playerController != null && this.playerListener != null) {
            this.playerController.removePlayerListener(this.playerListener);
        }
        this.loadQueue.clearAll();
        for (ThumbnailLoadThread thumbnailLoadThread : thumbnailLoadThreads) {
            thumbnailLoadThread.dispose();
        }
        thumbnailLoadThreads.clear();
        synchronized (backgroundLoader) {
            // shutdownNow interrupts a running refresh; its semaphore wait then ends with
            // InterruptedException, and its loops see the interrupt flag.
            backgroundLoader.shutdownNow();
        }
        synchronized (backgroundProvider) {
            backgroundProvider.shutdownNow();
        }
        this.loaderInterrupted.set(true);
    }

    /**
     * With no info source these getters return an empty set or C.TIME_UNSET, which is negative, so
     * callers treat the value as unknown.
     */
    protected Collection<ThumbnailDataTrack> getThumbnailTracks() {
        if (thumbnailInfoSource != null) {
            return thumbnailInfoSource.getThumbnailTracks();
        } else {
            return Collections.emptySet();
        }
    }

    protected long getTimeFirstThumbnailMs() {
        if (thumbnailInfoSource != null) {
            return thumbnailInfoSource.getTimeFirstThumbnailMs();
        } else {
            return C.TIME_UNSET;
        }
    }

    protected long getContentDuration() {
        if (thumbnailInfoSource != null) {
            return thumbnailInfoSource.getContentDurationUs();
        } else {
            return C.TIME_UNSET;
        }

    }

    protected long getPlayerPosition() {
        if (thumbnailInfoSource != null) {
            return thumbnailInfoSource.getPlayerPositionUs();
        } else {
            return C.TIME_UNSET;
        }
    }

    @Override
    public DownloadableResource[] getDownloadableResources(String mapKey, File localRoot, Bundle config) {
        try {
            // The config must hold a ThumbnailDataTrack under this key; a null config throws here
            // and the method returns null.
            final ThumbnailDataTrack track = config.getParcelable("com.branovex.thumbnail.data");
            // The TreeSet removes repeated image URIs shared by several entries and keeps them in
            // sorted order.
            final Set<Uri> uris = new TreeSet<>();
            // We need to make sure the index gets loaded
            synchronized (index) {
                loadIndex();
                for (int i = 0; i < index.size(); i++) {
                    ThumbnailEntry entry = index.getByIndex(i);
                    if (entry != null) {
                        uris.add(entry.imageUri);
                    }
                }
            }
            final boolean relative = track != null && track.isRelativeUrl();
            // One slot per distinct image URI plus one for the source URI when there is one; for
            // example, 3 images and a source give 4 resources, with the source first.
            DownloadableResource[] resources = new DownloadableResource[uris.size() + (sourceUri != null ? 1 : 0)];
            // This local counter hides the index field for the rest of the method; the index is no
            // longer read after the synchronized block.
            int index = 0;
            if (sourceUri != null) {
                resources[index] = new DownloadableResource();
                resources[index].uri = sourceUri;
                resources[index].length = -1;
                resources[index].type = 4;
                resources[index].target = DownloadableResource.createTarget(sourceUri, localRoot, mapKey, relative).toString();
                index++;
            }
            for (Uri uri : uris) {
                resources[index] = new DownloadableResource();
                resources[index].length = -1;
                resources[index].type = 4;
                resources[index].uri = uri;
                resources[index].target = DownloadableResource.createTarget(uri, localRoot, mapKey, relative).toString();
                index++;
            }
            return resources;
        } catch (Exception e) {
            Log.e(TAG, "Error while loading index to generate downloadable resources");
            // Any failure, whether loading the index, a missing config or building a target, turns
            // into a null result rather than a partial array.
            return null;
        }
    }

    @Override
    public void getThumbnail(long positionUs, Callback callback, int count, long interQueryTimeNanos) {
        getThumbnailInternal(positionUs, callback, count, interQueryTimeNanos);
    }

    @Override
    public Future<ThumbnailResult> getThumbnail(long positionUs, int count, long interQueryTimeNanos) {
        return getThumbnailInternal(positionUs, null, count, interQueryTimeNanos);
    }

    private Future<ThumbnailResult> getThumbnailInternal(final long positionUs, final Callback callback, int count, long interQueryTimeNanos) {
        // Called before enqueueing, so a first-load delay that is still waiting is cut short by
        // this request.
        loadingScheduler.onGetThumbnail();
        ThumbnailRequest request;
        synchronized (loadQueue) {
            request = new ThumbnailRequest(positionUs, callback, count, this, interQueryTimeNanos);
            loadQueue.addRequest(request);
            // Wakes worker threads blocked on the queue monitor so they pick up the new request.
            loadQueue.notifyAll();
        }
        if (!initialized) {
            initialized = true;
            synchronized (backgroundLoader) {
                if (!backgroundLoader.isShutdown()) {
                    // The refresh is scheduled from the loader thread itself, so it is queued on
                    // the same single-thread executor and runs after this task.
                    backgroundLoader.submit(new Runnable() {
                        @Override
                        public void run() {
                            loadingScheduler.submitThumbnailRefresh(positionUs);
                        }
                    });
                }
            }
        }
        // ThumbnailRequest is itself the Future; it completes through the queue and
        // onThumbnailRequestFinished.
        return request;
    }

    private void maybeTriggerCallback(final Bitmap data, final long positionUs, final long actualPositionUs, final Callback callback) {
        // Thread.interrupted also clears the flag; a provider task interrupted by shutdownNow
        // therefore posts nothing. A Future-only request has no callback.
        if (!Thread.interrupted() && callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onThumbnailLoaded(positionUs, actualPositionUs, data);
                }
            });
        }
    }

    /**
     * Fills the index from the source. Every caller in this class holds the index monitor around
     * this call.
     */
    protected abstract void loadIndex() throws Exception;

    @Override
    public void setLoadingStrategy(LoadingStrategy loadingStrategy) {
        // Read once at the start of each refresh, so a change takes effect with the next refresh,
        // not the one already running.
        this.loadingStrategy = loadingStrategy;
    }

    void setThumbnailInfoSource(ThumbnailInfoSource infoSource) {
        this.thumbnailInfoSource = infoSource;
    }


    public interface ThumbnailInfoSource {
        Collection<ThumbnailDataTrack> getThumbnailTracks();
        long getTimeFirstThumbnailMs();
        long getContentDurationUs();
        long getPlayerPositionUs();
    }

    private final static class ControllerInfoSource implements ThumbnailInfoSource {
        private final PlayerController playerController;

        ControllerInfoSource(PlayerController playerController) {
            this.playerController = playerController;
        }

        @Override
        public Collection<ThumbnailDataTrack> getThumbnailTracks() {
            return playerController.getThumbnailTracks();
        }

        @Override
        public long getTimeFirstThumbnailMs() {
            // The offset between the period position and the window position gives the start of
            // the window in the period. For example, 3,600,000,000 µs minus 600,000,000 µs is
            // 3,000,000,000 µs, which is 3,000,000 ms.
            return TimeUtils.us2ms(playerController.getPositionInPeriod() - playerController.getPosition());
        }

        @Override
        public long getContentDurationUs() {
            return playerController.getDuration();
        }

        @Override
        public long getPlayerPositionUs() {
            return playerController.getPosition();
        }
    }

    /**
     * Makes sure only one refresh is pending or running on the loader executor. On the first index
     * load it also holds the load back for the strategy's start delay, unless a thumbnail request
     * arrives first.
     */
    private final class LoadingScheduler {
        private Future<?> loadFuture;
        private volatile boolean firstIndexLoad = true;
        private volatile boolean explicitThumbnailRequested = false;
        /**
         * Starts with no permits, so the first-load wait can only end early when onGetThumbnail
         * releases one.
         */
        private final Semaphore firstLoadSemaphore = new Semaphore(0);


        private void submitThumbnailRefresh(final long positionUs) {
            // If a refresh is already queued or running, this call is dropped along with its
            // position, not queued after it.
            if (loadFuture == null || loadFuture.isDone()) {
                synchronized (backgroundLoader) {
                    if (!backgroundLoader.isShutdown()) {
                        this.loadFuture = backgroundLoader.submit(new Runnable() {
                            @Override
                            public void run() {
                                refreshThumbnails(positionUs);
                            }
                        });
                    }
                }
            }
        }

        private void refreshThumbnails(final long positionUs) {
            // An InterruptedException from the semaphore wait is caught below and ends the refresh
            // silently.
            try {
                synchronized (AbstractThumbnailProvider.this.index) {
                    long rootTimestampUs = positionUs;
                    // The strategy field is read once here, so the whole refresh works with a
                    // single strategy even if setLoadingStrategy runs meanwhile.
                    final LoadingStrategy loadingStrategy = new LoadingStrategy.Builder(AbstractThumbnailProvider.this.loadingStrategy).get();
                    if (firstIndexLoad) {
                        long delayMs = loadingStrategy.getLoadStartDelayMs();
                        if (delayMs > 0) {
                            Log.d(TAG, "Waiting " + delayMs + "ms for Thumbnail load");
                            // Returns true only if onGetThumbnail released the permit during the
                            // wait; either way the load then continues.
                            if (firstLoadSemaphore.tryAcquire(delayMs, TimeUnit.MILLISECONDS)) {
                                Log.d(TAG, "Wait interrupted");
                            } else {
                                Log.d(TAG, "Wait completed");
                            }
                        } else if (delayMs != 0 && explicitThumbnailRequested == false) {
                            return;
                        }
                        firstIndexLoad = false;
                        if (loaderInterrupted.get()) {
                            return;
                        }
                    }
                    Log.d(TAG, "Refreshing thumbnails");
                    // The previous index is kept so that entries which fell off its front can be
                    // removed from the image cache after reloading.
                    ThumbnailIndex oldIndex = AbstractThumbnailProvider.this.index.copy();
                    AbstractThumbnailProvider.this.loadIndex();
                    // Notify threads that the index is ready
                    synchronized (indexReady) {
                        indexReady.set(true);
                        indexReady.notifyAll();
                    }
                    ThumbnailEntry firstEntry = null;
                    if (AbstractThumbnailProvider.this.index.size() > 0) {
                        firstEntry = AbstractThumbnailProvider.this.index.getByIndex(0);
                    }
                    // Old entries are deleted from the front until the new first image URI is
                    // reached. For example, old A,B,C,D with new first C deletes A and B. If the
                    // new index is empty, every old entry is deleted.
                    for (int i = 0; i < oldIndex.size(); i++) {
                        ThumbnailEntry oldEntry = oldIndex.getByIndex(i);
                        if (firstEntry != null && oldEntry.imageUri.equals(firstEntry.imageUri)) {
                            // Reached the beginning of the new index
                            break;
                        } else {
                            imageDataCache.delete(oldEntry);
                        }
                    }

                    // A negative root, such as C.TIME_UNSET, falls back to the player position,
                    // and then to 0 if that is also unknown.
                    if (rootTimestampUs < 0) {
                        rootTimestampUs = getPlayerPosition();
                        if (rootTimestampUs < 0) {
                            rootTimestampUs = 0;
                        }
                    }

                    final List<ThumbnailEntryLoad> entries = new LinkedList<>();
                    Iterator<LoadingStrategy.Wave> waveIterator = loadingStrategy.iterator();
                    // Declared outside the wave loop, so the best distance carries over between
                    // waves. A later wave keeps rootEntryIndex at -1 unless one of its entries is
                    // strictly closer than every earlier entry.
                    long bestDistance = Long.MAX_VALUE;
                    while (waveIterator.hasNext()) {
                        final LoadingStrategy.Wave wave = waveIterator.next();
                        final List<ThumbnailEntry> waveEntries = new ArrayList<>();
                        Iterator<ThumbnailEntry> entryIterator = wave.iterator(AbstractThumbnailProvider.this.index);
                        int rootEntryIndex = -1;
                        while (entryIterator.hasNext()) {
                            if (Thread.interrupted() || loaderInterrupted.get()) {
                                return;
                            }
                            ThumbnailEntry entry = entryIterator.next();
                            // Ties keep the earlier entry because the comparison is strict; with a
                            // root of 10,000,000 µs, entries at 8,000,000 and 12,000,000 are both
                            // 2,000,000 away, and the first one wins.
                            long distance = Math.abs(entry.timestampUs - rootTimestampUs);
                            if (distance < bestDistance) {
                                rootEntryIndex = waveEntries.size();
                                bestDistance = distance;
                            }
                            waveEntries.add(entry);
                        }
                        if (!waveEntries.isEmpty()) {
                            Log.d(TAG, "Iterating thumbnails with root time = " + rootTimestampUs);
                            // The collected wave is iterated again in the order EntriesIterator
                            // gives from the root index, and that order becomes the prefetch
                            // order.
                            entryIterator = new LoadingStrategy.EntriesIterator(waveEntries, rootEntryIndex);
                            while (entryIterator.hasNext()) {
                                if (Thread.interrupted() || loaderInterrupted.get()) {
                                    return;
                                }
                                final ThumbnailEntry entry = entryIterator.next();
                                entries.add(new ThumbnailEntryLoad(entry));
                            }
                        }
                    }
                    synchronized (loadQueue) {
                        // The whole prefetch list is swapped at once under the queue monitor, then
                        // waiting workers are woken.
                        loadQueue.replaceEntriesQueue(entries);
                        loadQueue.notifyAll();
                    }
                }
            } catch (InterruptedException e) {
            } catch (Exception e) {
                // HTTP failures are wrapped by createError, any other failure by the constructor
                // with the codes shown, and the result is logged and sent to the player's
                // listeners when there is a controller.
                e.printStackTrace();
                BranovexPlayerException branovexPlayerException;
                if (e instanceof HttpDataSource.InvalidResponseCodeException) {
                    branovexPlayerException = BranovexPlayerException.createError(1, "Error while downloading thumbnail data.", (HttpDataSource.InvalidResponseCodeException) e);
                } else if (e instanceof HttpDataSource.HttpDataSourceException) {
                    branovexPlayerException = BranovexPlayerException.createError(1, "Error while downloading thumbnail data.", (HttpDataSource.HttpDataSourceException) e);
                } else {
                    branovexPlayerException = new BranovexPlayerException(1, 24, "Error while downloading thumbnail data.", e);
                }
                Log.e(TAG, branovexPlayerException.getMessage(), branovexPlayerException);
                if (playerController != null) {
                    playerController.getPlayerListeners().fireError(branovexPlayerException);
                }
            }
        }

        /**
         * Marks that a caller has asked for a thumbnail. If the first load has not started yet,
         * this clears the first-load flag so its delay is skipped; if it is already waiting, the
         * released permit ends the wait.
         */
        public void onGetThumbnail() {
            explicitThumbnailRequested = true;
            if (firstIndexLoad) {
                firstIndexLoad = false;
                firstLoadSemaphore.release();
            }
        }
    }
}
