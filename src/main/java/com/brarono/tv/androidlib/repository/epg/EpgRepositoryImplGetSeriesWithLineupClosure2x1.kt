package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.SeriesDetail
import be.brarono.models.SeriesLineup

internal typealias PartialSeriesResult = Pair<SeriesDetail, SeriesLineup>

/**
 * Maps results from the grouped SeriesDetail and SeriesLineup requests into a simple object model.
 */
internal object EpgRepositoryImplGetSeriesWithLineupClosure2x1 :
    (PartialSeriesResult) -> EpgRepository.Companion.SeriesWithLineup {

    override fun invoke(asyncResults: PartialSeriesResult): EpgRepository.Companion.SeriesWithLineup {
        // Components are taken by position: the first is always the detail and the second the
        // lineup, matching the typealias order.
        val (series: SeriesDetail, lineup: SeriesLineup) = asyncResults
        return EpgRepository.Companion.SeriesWithLineup(series, lineup)
    }
}
