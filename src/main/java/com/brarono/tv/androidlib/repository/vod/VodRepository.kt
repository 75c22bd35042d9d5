/*
 * Fetches VOD details, seasons, episodes, bundles, next assets, production years and categories
 * from one remote data source and returns its Response values. Calls that need the catalog read it
 * from the selected profile when they run. The category call also drops adult categories unless
 * adult mode is on.
 */
package com.brarono.tv.androidlib.repository.vod

import be.brarono.models.Adult
import be.brarono.models.Bundle
import be.brarono.models.Category
import be.brarono.models.VodAsset

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.vod.VodRemoteDataSource
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.util.AdultManager

import kotlinx.coroutines.Dispatchers

/**
 * VOD assets, seasons, episodes, bundles and the VOD filters (categories, production years)
 * of the catalog of the selected profile.
 */
class VodRepository private constructor() {

    private val remoteDataSource = VodRemoteDataSource(Dispatchers.IO)

    /**
     * This is a getter, so each call reads the catalog of the profile selected at that moment; a
     * null id is passed on unchanged.
     */
    private val catalogId: String?
        get() = ProfileRepository.getInstance().getCatalogId()

    suspend fun getAssetDetail(vodId: String): Response<VodAsset, ErrorResponse> = remoteDataSource.getAssetDetail(vodId)

    suspend fun getAssetSeasons(vodId: String): Response<List<VodAsset>, ErrorResponse> = remoteDataSource.getAssetSeasons(vodId)

    suspend fun getVodEpisodes(seasonId: String): Response<List<VodAsset>, ErrorResponse> = remoteDataSource.getVodEpisodes(seasonId)

    suspend fun getBundleDetail(bundleId: String): Response<Bundle, ErrorResponse> = remoteDataSource.getBundleDetail(bundleId)

    suspend fun getNextAsset(vodId: String, adult: Adult): Response<VodAsset, ErrorResponse> =
        remoteDataSource.getNextAsset(vodId, adult, catalogId)

    suspend fun getProductionYears(tags: List<String>, adult: Adult): Response<List<Int>, ErrorResponse> =
        remoteDataSource.getProductionYears(tags, catalogId, adult)

    /**
     * The VOD categories of the catalog; adult ones (at any depth) only in adult mode.
     */
    suspend fun getCategoriesFiltered(): Response<List<Category>, ErrorResponse> {
        // The mode is read before the request, so the filter follows the mode at call time, not
        // when the response arrives.
        val inAdultMode = AdultManager.inAdultMode
        return remoteDataSource.getCategories(catalogId).map { categories ->
            if (inAdultMode) categories else categories.withoutAdult()
        }
    }

    /**
     * The filter is recursive: an adult category is dropped with its whole subtree, and each kept
     * category is copied with its children filtered the same way. For example, A[B(adult),
     * C[D(adult)]] becomes A[C[]].
     */
    private fun List<Category>.withoutAdult(): List<Category> =
        filterNot { it.adult }.map { it.copy(categories = it.categories.withoutAdult()) }

    companion object {
        /**
         * lazy builds the single instance on the first getInstance call, using lazy's default
         * synchronised initialisation.
         */
        private val instance = lazy { VodRepository() }

        fun getInstance(): VodRepository = instance.value
    }
}
