package com.brarono.tv.androidlib.repository.favorite

import be.brarono.models.AssetType
import be.brarono.models.FavoriteElement

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.data.util.Response

/**
 * @see com.brarono.tv.androidlib.data.profile.User.Authenticated
 */
interface FavoriteRepository {

    companion object {
        /**
         * The implementation is created once, on first access. The default synchronized lazy mode
         * gives concurrent first callers the same instance.
         */
        private val lazyInstance: FavoriteRepositoryImpl by lazy(
            initializer = { FavoriteRepositoryImpl() },
        )

        /**
         * Renames the Java getter to instance(). The default name getInstance() would clash with
         * the function below, which returns the same object.
         */
        @get:JvmName("instance")
        val instance: FavoriteRepository
            get() = lazyInstance

        fun getInstance(): FavoriteRepository = instance
    }

    /**
     * @param [user] Needed because of the profile scope of data
     * @see com.brarono.tv.androidlib.data.profile.User.Authenticated
     */
    suspend fun getFavorites(
        user: User.Authenticated,
    ): Response<List<FavoriteElement>, ErrorResponse>

    /**
     * @param [user] Needed because of the profile scope of data
     * @see com.brarono.tv.androidlib.data.profile.User.Authenticated
     * @param [type] Asset type of the record id.
     * @param [id] Record id of the asset.
     */
    suspend fun setFavorite(
        type: AssetType,
        id: String,
        user: User.Authenticated,
    ): Response<Unit, ErrorResponse>

    /**
     * @param [user] Needed because of the profile scope of data
     * @see com.brarono.tv.androidlib.data.profile.User.Authenticated
     * @param [type] Asset type of the record id.
     * @param [id] Record id of the asset.
     */
    suspend fun deleteFavorite(
        type: AssetType,
        id: String,
        user: User.Authenticated,
    ): Response<Unit, ErrorResponse>
}
