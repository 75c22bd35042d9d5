/*
 * Fulfils the watchlist contract by forwarding each request to a remote data source that runs on
 * the IO dispatcher.
 */
package com.brarono.tv.androidlib.repository.watchlist

import be.brarono.models.AssetType
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.watchlist.WatchlistRemoteDataSource
import kotlinx.coroutines.Dispatchers

class WatchlistRepositoryImpl : WatchlistRepository {
    private val remoteDataSource = WatchlistRemoteDataSource(Dispatchers.IO)

    override suspend fun addToWatchlist(type: AssetType, id: String, user: User.Authenticated): Response<Unit, ErrorResponse> {
        // Only the user's profileId is sent, and the remote source's Response, success or error,
        // is returned unchanged.
        return remoteDataSource.addToWatchlist(type, id, user.profileId)
    }
}
