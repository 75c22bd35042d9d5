package com.branovex.sdk.thumbs;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.branovex.android.downloader.DownloadableResource;

import java.io.File;
import java.util.concurrent.Future;

/**
 * Provides the thumbnail of a position. {@code thumbnailIndex} is one of
 * {@link ThumbsPlugin#THUMBNAIL_INDEX_CURRENT}, {@link ThumbsPlugin#THUMBNAIL_INDEX_NEXT} and
 * {@link ThumbsPlugin#THUMBNAIL_INDEX_CLOSEST}; {@code nanoTime} is the {@link System#nanoTime()}
 * of the query: a request older than a newer one still waiting is dropped.
 */
public interface ThumbnailProvider {

    interface Callback {
        /**
         * @param positionUs       the requested position.
         * @param actualPositionUs the start of the thumbnail found, -1 when none.
         * @param bitmap           the thumbnail, null when none could be loaded.
         */
        void onThumbnailLoaded(long positionUs, long actualPositionUs, Bitmap bitmap);
    }

    void getThumbnail(long positionUs, Callback callback, int thumbnailIndex, long nanoTime);

    Future<ThumbnailResult> getThumbnail(long positionUs, int thumbnailIndex, long nanoTime);

    default void getThumbnail(long positionUs, Callback callback, int thumbnailIndex) {
        getThumbnail(positionUs, callback, thumbnailIndex, System.nanoTime());
    }

    default Future<ThumbnailResult> getThumbnail(long positionUs, int thumbnailIndex) {
        return getThumbnail(positionUs, thumbnailIndex, System.nanoTime());
    }

    void setLoadingStrategy(LoadingStrategy loadingStrategy);

    void cancelPendingRequests();

    DownloadableResource[] getDownloadableResources(String contentId, File dataDir, Bundle extras);

    void destroy();
}
