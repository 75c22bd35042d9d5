/*
 * Declares the search contract and hands out one shared implementation through the companion's
 * lazily created instance. Callers may pass only a term, and the other filters fall back to
 * defaults read from the profile and the environment configuration.
 */
package com.brarono.tv.androidlib.repository.search

import be.brarono.models.Adult
import be.brarono.models.PlatformType
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.SearchResponse
import be.brarono.models.SearchType
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.common.initialExtra
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.profile.ProfileRepository

interface SearchRepository {

    /**
     * Default values are evaluated on each call that omits them, so the catalog id comes from the
     * profile at call time; implementations inherit these defaults.
     */
    suspend fun search(
        term: String,
        adult: Adult = Adult.FALSE,
        unsafeCatalogId: String? = ProfileRepository.instance.getCatalogId(),
        platform: PlatformType = EnvironmentConfig.platform,
        completions: Boolean = true,
        page: Int = 0,
        extraData: RibbonExtraDataType = RibbonExtraDataType.initialExtra,
        type: List<SearchType> = emptyList()
    ):
            com.brarono.tv.androidlib.data.util.Response<SearchResponse, ErrorResponse>

    companion object {

        private val lazyInstance: SearchRepository by lazy {
            SearchRepositoryImpl()
        }

        val instance: SearchRepository
            get() = lazyInstance
    }
}
