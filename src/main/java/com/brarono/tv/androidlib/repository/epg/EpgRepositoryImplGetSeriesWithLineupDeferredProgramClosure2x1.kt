/*
 * Captures a series id and, when invoked, fetches that series' detail through
 * EpgRepositoryImpl.getSeries, returning the Response as is.
 */
package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.SeriesDetail

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlinx.coroutines.CoroutineScope

/**
 * Deferred fetch of the series detail for `getSeriesWithLineup()`.
 */
internal class EpgRepositoryImplGetSeriesWithLineupDeferredProgramClosure2x1(
    private val epgRepository: EpgRepositoryImpl,
    private val seriesId: String,
) : suspend (CoroutineScope) -> Response<SeriesDetail, ErrorResponse> {

    /**
     * Shares the suspend (CoroutineScope) shape of the lineup fetch, so both can be started the
     * same way.
     */
    override suspend fun invoke(scope: CoroutineScope): Response<SeriesDetail, ErrorResponse> {
        return epgRepository.getSeries(seriesId)
    }
}
