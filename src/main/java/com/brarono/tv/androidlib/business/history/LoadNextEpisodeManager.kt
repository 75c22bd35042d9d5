/*
 * Base class for series playback managers that decide what to play from the user's bookmarks.
 * get() loads every bookmark for the asset id and sorts them newest first. It then hands the top
 * one to playLastWatched when it is partial and to playNextEpisode otherwise. With no bookmark it
 * calls playFirstEpisode. Subclasses report their result through the listeners inherited from
 * BusinessRequest.
 */
package com.brarono.tv.androidlib.business.history

import be.brarono.models.BookmarkElement

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.comparator.DateComparator
import com.brarono.tv.androidlib.data.history.isPartial

import java.util.Collections

abstract class LoadNextEpisodeManager<T>(
    private val assetId: String,
) : BusinessRequest<T>() {

    override fun get() {
        BookmarkManager.getAllSeriesBookmarks(
            assetId,
            {
                // Most recently updated bookmark decides what to play
                val bookmark = it?.apply {
                    // Collections.sort reorders the received list in place. A null or empty list
                    // yields no bookmark, which leads to playFirstEpisode.
                    Collections.sort(
                        this,
                        BookmarkComparator()
                    )
                }?.firstOrNull()
                if (bookmark != null) {
                    if (bookmark.isPartial()) {
                        playLastWatched(bookmark)
                    } else {
                        playNextEpisode(bookmark)
                    }
                } else {
                    playFirstEpisode()
                }
            },
            object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    // Bookmark loading errors are forwarded unchanged.
                    mErrorListener.onError(error)
                }
            })
    }

    abstract fun playNextEpisode(bookmark: BookmarkElement)

    abstract fun playFirstEpisode()

    abstract fun playLastWatched(bookmark: BookmarkElement)

    /**
     * Orders bookmarks by updatedAt through DateComparator.compareRecentToPast.
     */
    inner class BookmarkComparator : Comparator<BookmarkElement> {
        override fun compare(bookmark1: BookmarkElement, bookmark2: BookmarkElement): Int {
            return DateComparator.compareRecentToPast(bookmark1.updatedAt, bookmark2.updatedAt)
        }
    }
}
