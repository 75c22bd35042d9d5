/*
 * Implements the favorites repository by delegating each call to a single FavoriteRemoteDataSource
 * that runs on Dispatchers.IO. Each method takes an authenticated user only to pass along its
 * profileId, which scopes favorites per profile. The data source's Response is returned unchanged.
 */
package com.brarono.tv.androidlib.repository.favorite

import be.brarono.models.AssetType
import be.brarono.models.FavoriteElement

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.favorite.FavoriteRemoteDataSource

import kotlinx.coroutines.Dispatchers

internal class FavoriteRepositoryImpl : FavoriteRepository {

    /**
     * The companion in FavoriteRepository builds one lazy instance, so callers that go through it
     * share this data source.
     */
    private val remoteDataSource = FavoriteRemoteDataSource(dispatcher = Dispatchers.IO)

    override suspend fun getFavorites(
        user: User.Authenticated,
    ): Response<List<FavoriteElement>, ErrorResponse> =
        remoteDataSource.getFavorites(
            profileId = user.profileId,
        )

    override suspend fun setFavorite(
        type: AssetType,
        id: String,
        user: User.Authenticated,
    ): Response<Unit, ErrorResponse> =
        remoteDataSource.setFavorite(
            type = type,
            id = id,
            profileId = user.profileId,
        )

    override suspend fun deleteFavorite(
        type: AssetType,
        id: String,
        user: User.Authenticated,
    ): Response<Unit, ErrorResponse> =
        remoteDataSource.deleteFavorite(
            type = type,
            id = id,
            profileId = user.profileId,
        )
}
