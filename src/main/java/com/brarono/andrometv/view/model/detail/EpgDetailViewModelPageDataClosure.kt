/*
 * Builds recommendation page data from an EPG detail's channel rights, rights box and recordings,
 * then wraps it as ImmutablePageData.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.data.recommendations.RecommendationsFactory

internal class EpgDetailViewModelPageDataClosure : suspend (EpgDetail) -> ImmutablePageData {

    override suspend fun invoke(detail: EpgDetail): ImmutablePageData = RecommendationsFactory.createPageData(
        detail.allChannelRights,
        detail.channelRightsBox,
        detail.recordings,
    ).immutableWrapper
}
