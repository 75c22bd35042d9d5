/*
 * Holds the arguments for the lineup half of getSeriesWithLineup. When invoked as a suspend
 * function, it passes them by name to EpgRepositoryImpl.getSeriesLineup and returns that Response
 * unchanged.
 */
package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.SeriesLineup

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import java.time.Instant

import kotlinx.coroutines.CoroutineScope

/**
 * Deferred fetch of the series lineup for `getSeriesWithLineup()`.
 */
internal class EpgRepositoryImplGetSeriesWithLineupDeferredLineupClosure2x1(
    private val epgRepository: EpgRepositoryImpl,
    private val seriesId: String,
    private val channelId: String?,
    private val catalogId: String?,
    private val from: Instant?,
    private val until: Instant?,
) : suspend (CoroutineScope) -> Response<SeriesLineup, ErrorResponse> {

    /**
     * The scope argument is unused, and the fetch runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope): Response<SeriesLineup, ErrorResponse> {
        // Null channel, catalog or time bounds are forwarded exactly as given.
        return epgRepository.getSeriesLineup(
            seriesId = seriesId,
            catalogId = catalogId,
            channelId = channelId,
            from = from,
            until = until,
        )
    }
}
