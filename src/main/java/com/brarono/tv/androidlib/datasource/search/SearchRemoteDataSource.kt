/*
 * Runs searches against the search service: search builds the service call from its arguments and
 * hands it to NetworkManager inside the base class's suspendResponse block, returning that block's
 * Response with a SearchResponse or an ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.search

import be.brarono.models.Adult
import be.brarono.models.PlatformType
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.SearchResponse
import be.brarono.models.SearchType

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.CoroutineDispatcher

internal class SearchRemoteDataSource internal constructor(
    dispatcher: CoroutineDispatcher,
) : BaseDataSource(true, dispatcher) {

    suspend fun search(
        term: String,
        adult: Adult?,
        catalogId: String,
        platform: PlatformType,
        completions: Boolean,
        page: Int,
        extraData: RibbonExtraDataType,
        type: List<SearchType>?,
    ): Response<SearchResponse, ErrorResponse> {
        return suspendResponse {
            // Nullable adult and type pass through unchanged, and the arguments follow the
            // service's positional order, so reordering the parameters means reordering this call.
            val call = ServiceSupplier.searchService.search(
                term, adult, catalogId, platform,
                completions, page, extraData, type
            )

            NetworkManager.enqueue(call)
        }
    }

}
