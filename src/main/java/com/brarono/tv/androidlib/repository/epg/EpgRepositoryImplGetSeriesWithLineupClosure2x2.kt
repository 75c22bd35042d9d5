/*
 * Reduces a pair of series-detail and lineup responses from the grouped request to a single
 * ErrorResponse. The series-detail error wins over the lineup error. If neither response is an
 * Error, it builds a fallback ErrorResponse that names the series id.
 */
package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.SeriesDetail
import be.brarono.models.SeriesLineup

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

internal typealias PartialSeriesError = Response<SeriesDetail, ErrorResponse>
internal typealias PartialLineupError = Response<SeriesLineup, ErrorResponse>
internal typealias PartialErrorSelector = Pair<PartialSeriesError, PartialLineupError>

/**
 * Picks the first error out of the grouped SeriesDetail and SeriesLineup responses.
 */
internal class EpgRepositoryImplGetSeriesWithLineupClosure2x2(
    private val seriesId: String,
) : (PartialErrorSelector) -> ErrorResponse {

    override fun invoke(asyncResults: PartialErrorSelector): ErrorResponse {
        val (partialSeries: PartialSeriesError, partialLineup: PartialLineupError) = asyncResults

        return when {
            // Checked first, so when both requests fail, the lineup error is dropped and only the
            // series error is returned.
            partialSeries is Response.Error<*, *> -> partialSeries.error as ErrorResponse
            partialLineup is Response.Error<*, *> -> partialLineup.error as ErrorResponse
            else -> ErrorResponse( // onus on errors from children to not be null
                "getSeriesWithLineup($seriesId): Invalid state, both errors from grouped request were null!",
            )
        }
    }
}
