/*
 * Declares bookmark reads and writes for an authenticated user, each returning a Response of data
 * or ErrorResponse, and exposes one shared BookmarkRepositoryImpl.
 */
package com.brarono.tv.androidlib.repository.bookmark

import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.data.util.Response

interface BookmarkRepository {
    suspend fun getBookmarks(user: User.Authenticated): Response<List<BookmarkElement>, ErrorResponse>
    suspend fun getBookmark(type: AssetType, id: String, user: User.Authenticated): Response<BookmarkElement, ErrorResponse>
    suspend fun setBookmark(bookmark: BookmarkElement, user: User.Authenticated): Response<Unit, ErrorResponse>

    companion object {
        // JvmName keeps the Java getter from clashing with getInstance(); the impl is built on
        // first access.
        @get:JvmName("instance")
        val instance: BookmarkRepository by lazy { BookmarkRepositoryImpl() }

        fun getInstance(): BookmarkRepository = instance
    }
}
