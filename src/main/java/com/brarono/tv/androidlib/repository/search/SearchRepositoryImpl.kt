/*
 * Checks the catalog id, then passes the search unchanged to a remote data source that runs on the
 * IO dispatcher.
 */
package com.brarono.tv.androidlib.repository.search

import be.brarono.models.Adult
import be.brarono.models.PlatformType
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.SearchResponse
import be.brarono.models.SearchType
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.search.SearchRemoteDataSource
import com.brarono.tv.util.assertNotNull
import kotlinx.coroutines.Dispatchers

class SearchRepositoryImpl : SearchRepository {

    /**
     * Each repository object creates one data source, so callers that go through
     * SearchRepository.instance share this one.
     */
    private val remoteDataSource = SearchRemoteDataSource(Dispatchers.IO)

    override suspend fun search(
        term: String,
        adult: Adult,
        unsafeCatalogId: String?,
        platform: PlatformType,
        completions: Boolean,
        page: Int,
        extraData: RibbonExtraDataType,
        type: List<SearchType>
    ): Response<SearchResponse, ErrorResponse> =
        assertNotNull(unsafeCatalogId)?.let { catalogId ->
            remoteDataSource.search(
                term = term,
                adult = adult,
                catalogId = catalogId,
                platform = platform,
                completions = completions,
                page = page,
                extraData = extraData,
                type = type
            )
        } ?: Response.Error(ErrorResponse())
}
