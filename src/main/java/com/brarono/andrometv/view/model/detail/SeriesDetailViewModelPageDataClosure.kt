/*
 * Builds immutable recommendation page data for a series from its channel rights and recordings.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.business.epg.Series
import com.brarono.tv.androidlib.data.recommendations.RecommendationsFactory

class SeriesDetailViewModelPageDataClosure : suspend (Series) -> ImmutablePageData {

    override suspend fun invoke(seriesInfo: Series): ImmutablePageData {
        val allChannelRights = seriesInfo.allChannelRights
        val channelRightsBox = seriesInfo.getChannelRightsBox()
        val seriesRecordings = seriesInfo.recordings
        // The factory result is handed out only through its immutableWrapper, never directly.
        return RecommendationsFactory.createPageData(
            allChannelRights,
            channelRightsBox,
            seriesRecordings
        ).immutableWrapper
    }
}
