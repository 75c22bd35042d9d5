/*
 * Implements BookmarkRepository by forwarding each call to a single BookmarkRemoteDataSource,
 * created with the IO dispatcher when the repository is constructed. Only the user's profileId
 * reaches the data source, and its Response, success or error, is returned unchanged.
 */
package com.brarono.tv.androidlib.repository.bookmark

import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.bookmark.BookmarkRemoteDataSource

import kotlinx.coroutines.Dispatchers

class BookmarkRepositoryImpl : BookmarkRepository {
    /**
     * Shared by every caller that goes through BookmarkRepository.instance, since the companion
     * builds this class only once.
     */
    private val remoteDataSource = BookmarkRemoteDataSource(Dispatchers.IO)

    override suspend fun getBookmarks(
        user: User.Authenticated
    ): Response<List<BookmarkElement>, ErrorResponse> {
        return remoteDataSource.getBookmarks(user.profileId)
    }

    override suspend fun getBookmark(
        type: AssetType, id: String, user: User.Authenticated
    ): Response<BookmarkElement, ErrorResponse> {
        return remoteDataSource.getBookmark(type, id, user.profileId)
    }

    override suspend fun setBookmark(
        bookmark: BookmarkElement, user: User.Authenticated
    ): Response<Unit, ErrorResponse> {
        return remoteDataSource.setBookmark(bookmark, user.profileId)
    }
}
