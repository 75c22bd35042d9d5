/*
 * Keeps the current user's bookmarks as one shared cached list in an inherited LiveData and keeps
 * that list in step with the bookmark repository. Readers either start a load and observe the
 * list, or only read what is already cached; single-bookmark lookups are derived from the full
 * list by asset type, id and adult flag. Repository calls run in coroutines on the scope from
 * ThreadHelper.provideMainScope, and their results are merged into the list with postValue. For
 * users who are not authenticated, no request is made, but setBookmark still updates the local
 * list. Registering with the session-clear and bootstrap-update lists ties the cache to session
 * clearing and to timeout updates.
 */
package com.brarono.tv.androidlib.business.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearable
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearableList
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.findBookmark
import com.brarono.tv.androidlib.data.history.forAsset
import com.brarono.tv.androidlib.data.history.isSameSeries
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.data.profile.isAuthenticated
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.bookmark.BookmarkRepository
import com.brarono.tv.androidlib.repository.user.UserRepository
import com.brarono.tv.androidlib.util.livedata.MutableLiveDataManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log

import kotlinx.coroutines.launch

object BookmarkManager : MutableLiveDataManager<BookmarkElement>(), SessionClearable, BootstrapUpdate {
    internal const val TAG = "BookmarkManager"

    private val managerScope = ThreadHelper.provideMainScope()

    val bookmarkRepository = BookmarkRepository.getInstance()
    private val userRepository = UserRepository.getInstance()

    /**
     * The initializer of a Kotlin object runs once, on first access, so each list receives this
     * manager a single time.
     */
    init {
        SessionClearableList.add(this)
        BootstrapUpdateList.add(this)
        initCache()
    }

    fun getAllBookmarks(): LiveData<List<BookmarkElement>?> {
        loadAllData()
        return allData
    }

    /**
     * A new load starts on every call, even when the list is already cached; the returned LiveData
     * emits null until the list holds a matching element.
     */
    fun getBookmark(type: AssetType, id: String, isAdultAsset: Boolean): LiveData<BookmarkElement?> {
        loadBookmark(type, id, isAdultAsset)
        return allData.map { all ->
            all?.findBookmark(type, id, isAdultAsset)
        }
    }

    /**
     * No request is made here, so this emits null until some other call has filled the list.
     */
    fun getBookmarkFromCache(type: AssetType, id: String, isAdultAsset: Boolean): LiveData<BookmarkElement?> {
        return allData.map { all ->
            all?.findBookmark(type, id, isAdultAsset)
        }
    }

    /**
     * This is a synchronous snapshot. It returns null both when the list was never loaded and when
     * it has no match.
     */
    fun getCurrentBookmark(type: AssetType, id: String, isAdultAsset: Boolean): BookmarkElement? {
        return allData.value?.findBookmark(type, id, isAdultAsset)
    }

    /**
     * The listener is called synchronously when the cache may be used. Otherwise it is called
     * later from the coroutine that loadBookmark launches.
     */
    fun retrieveAndGetBookmark(type: AssetType, id: String,
                               isAdultAsset: Boolean, successListener: ResponseListener<BookmarkElement?>) {
        if (canUseCacheForSingleAccess()) {
            successListener.onSuccess(getCurrentBookmark(type, id, isAdultAsset))
        } else {
            loadBookmark(type, id, isAdultAsset, successListener)
        }
    }

    override fun requestAllData() {
        val user = userRepository.currentUser
        // The cast to User.Authenticated in the coroutine depends on this check running first.
        if (!user.isAuthenticated()) {
            handleAllDataSuccessUnauthenticated()
            return
        }

        managerScope.launch {
            when(val response = bookmarkRepository.getBookmarks(user as User.Authenticated)) {
                is Response.Success -> {
                    handleAllDataSuccess(response.data)
                }
                is Response.Error -> {
                    handleAllDataFailure(response.error)
                }
            }
        }
    }

    /**
     * The listener is optional. getBookmark passes none and relies only on the cache update
     * reaching its mapped LiveData.
     */
    private fun loadBookmark(assetType: AssetType, assetId: String,
                             isAdultAsset: Boolean, successListener: ResponseListener<BookmarkElement?>? = null) {
        val user = userRepository.currentUser
        if (!user.isAuthenticated()) {
            successListener?.onSuccess(null)
            return
        }

        managerScope.launch {
            when(val response = bookmarkRepository.getBookmark(assetType, assetId, user as User.Authenticated)){
                is Response.Success -> {
                    handleBookmarkSuccess(assetType, assetId, response.data, successListener)
                }
                is Response.Error -> {
                    // Without a session the error is handled as a failure, otherwise as a missing bookmark
                    if (UserPreferences.sessionId == null) {
                        handleBookmarkFailure(assetType, assetId, isAdultAsset, response.error, successListener)
                    } else {
                        handleBookmarkSuccess(assetType, assetId, null, successListener)
                    }
                }
            }
        }
    }

    /**
     * A null bookmark means the repository has none for this asset, so every cached entry for the
     * asset is removed. The listener gets the same value that was applied to the cache.
     */
    internal fun handleBookmarkSuccess(assetType: AssetType, assetId: String, bookmark: BookmarkElement?,
                                           successListener: ResponseListener<BookmarkElement?>?) {
        if (bookmark == null) {
            clearBookmarkCache(assetType, assetId)
        } else {
            updateBookmarkCache(bookmark)
        }
        successListener?.onSuccess(bookmark)
    }

    internal fun handleBookmarkFailure(assetType: AssetType, assetId: String, isAdultAsset: Boolean,
                                           errorResponse: ErrorResponse, successListener: ResponseListener<BookmarkElement?>?) {
        // Only a gone status is taken as proof of deletion; any other error reports the cached
        // element, or null if there is none.
        if (errorResponse.isStatusCodeGone()) {
            clearBookmarkCache(assetType, assetId)
            successListener?.onSuccess(null)
        } else {
            // Don't clear unless we know it is gone
            successListener?.onSuccess(allData.value?.findBookmark(assetType, assetId, isAdultAsset))
        }
    }

    /**
     * The cache is updated before the authentication check, so the new value shows locally even
     * when no request is sent. A failed request is only logged, and the cache is not rolled back.
     */
    fun setBookmark(bookmark: BookmarkElement) {
        updateBookmarkCache(bookmark)

        val user = userRepository.currentUser
        if (!user.isAuthenticated()) {
            return
        }

        managerScope.launch {
            when(val response = bookmarkRepository.setBookmark(bookmark, user as User.Authenticated)){
                is Response.Error -> {
                    Log.e(TAG, "Failed to set bookmark ${bookmark.assetType} ${bookmark.assetId}")
                }
                is Response.Success -> Unit
            }
        }
    }

    /**
     * Entries are matched with forAsset on type and id only. Example: for [A, B], a changed B' for
     * B's asset gives [A, B']; a new C gives [A, B, C]; a null list gives [C]. Posting an element
     * equal to the cached one is skipped so observers are not notified again.
     */
    private fun updateBookmarkCache(newBookmark: BookmarkElement) {
        val bookmarks = allData.value
        if (bookmarks != null) {
            val newBookmarks = bookmarks.toMutableList()
            val index = bookmarks.indexOfFirst {
                it.forAsset(newBookmark.assetType, newBookmark.assetId)
            }
            if (index >= 0) {
                if (newBookmark != bookmarks[index]) {
                    newBookmarks[index] = newBookmark
                    allData.postValue(newBookmarks)
                }
            } else {
                newBookmarks.add(newBookmark)
                allData.postValue(newBookmarks)
            }
        } else {
            allData.postValue(listOf(newBookmark))
        }
    }

    /**
     * Every entry for the asset is filtered out. A new list is posted only if the size changed,
     * and nothing happens while the list is null.
     */
    private fun clearBookmarkCache(assetType: AssetType, assetId: String) {
        allData.value?.let { bookmarks ->
            val newBookmarks = bookmarks.filter { !it.forAsset(assetType, assetId) }
            if (newBookmarks.size != bookmarks.size) {
                allData.postValue(newBookmarks)
            }
        }
    }

    /**
     * The filter runs on the full loaded list; a null result from the load reaches the listener as
     * null.
     */
    fun getAllSeriesBookmarks(seriesId: String, successListener : ResponseListener<List<BookmarkElement>>,
                              failureListener: ErrorListener) {
        loadAllData(
            successListener = { allBookmarks ->
                val seriesBookmarks = allBookmarks?.filter { it.isSameSeries(seriesId) }
                successListener.onSuccess(seriesBookmarks)
            },
            failureListener = failureListener
        )
    }

    override fun clear() {
        clearCache()
    }

    override fun bootstrapUpdated() {
        // The inherited timeout values are refreshed using the cache type returned by
        // getCacheTimeoutType.
        cacheUpdateTimeouts()
    }

    override fun getCacheTimeoutType(): CacheTimeout.CacheType {
        return CacheTimeout.CacheType.BOOKMARK
    }
}
