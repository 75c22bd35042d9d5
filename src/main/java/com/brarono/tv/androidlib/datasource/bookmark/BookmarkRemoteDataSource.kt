/*
 * Reads and saves a profile's playback bookmarks through the history service. Each method builds a
 * call on ServiceSupplier.historyService and passes it to NetworkManager.enqueue inside the
 * inherited suspendResponse block. Callers get back a Response that holds either the bookmark data
 * or an ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.bookmark

import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement
import be.brarono.models.BookmarkUpdate

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.CoroutineDispatcher

internal class BookmarkRemoteDataSource(dispatcher: CoroutineDispatcher) :
    BaseDataSource(true, dispatcher) {

    suspend fun getBookmarks(
        profileId: String
    ): Response<List<BookmarkElement>, ErrorResponse> {
        return suspendResponse {
            val request = ServiceSupplier.historyService.getBookmarks(profileId)
            NetworkManager.enqueue(request)
        }
    }

    suspend fun getBookmark(
        type: AssetType,
        id: String,
        profileId: String
    ): Response<BookmarkElement, ErrorResponse> {
        return suspendResponse {
            val request = ServiceSupplier.historyService.getBookmark(
                type,
                id,
                profileId
            )
            NetworkManager.enqueue(request)
        }
    }

    /**
     * The asset type, asset id and profile id go to the call as separate arguments. The
     * BookmarkUpdate body carries only the series id, position and size, so any other bookmark
     * fields are not sent.
     */
    suspend fun setBookmark(
        bookmark: BookmarkElement,
        profileId: String
    ): Response<Unit, ErrorResponse> = suspendResponse {
        val historyService = ServiceSupplier.historyService
        NetworkManager.enqueue(
            historyService.setBookmark(
                bookmark.assetType,
                bookmark.assetId,
                profileId,
                BookmarkUpdate(bookmark.seriesId, bookmark.position, bookmark.size)
            )
        )
    }
}
