/*
 * Declares the watchlist operation and exposes one lazily created shared implementation, reachable
 * from Kotlin through the property and from Java through getInstance.
 */
package com.brarono.tv.androidlib.repository.watchlist

import be.brarono.models.AssetType
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.data.util.Response

interface WatchlistRepository {
    suspend fun addToWatchlist(type: AssetType, id: String, user: User.Authenticated): Response<Unit, ErrorResponse>

    companion object {
        // Renaming the getter keeps it from clashing on the JVM with the explicit getInstance
        // function below.
        @get:JvmName("instance")
        val instance : WatchlistRepository by lazy { WatchlistRepositoryImpl() }

        fun getInstance(): WatchlistRepository = instance
    }
}
