/*
 * Computes the progress fraction shown for an EPG detail from the current bookmark and the
 * detail's loading resource.
 */
package com.brarono.andrometv.view.model.detail

import be.brarono.models.BookmarkElement
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.liveProgress
import com.brarono.tv.androidlib.data.history.progress
import com.brarono.tv.androidlib.data.util.Resource

internal class EpgDetailViewModelProgressClosure :
    suspend (BookmarkElement?, Resource<EpgDetail, ErrorResponse>) -> Float {

    override suspend fun invoke(
        bookmark: BookmarkElement?,
        epgDetailData: Resource<EpgDetail, ErrorResponse>,
    ): Float {
        // While the resource holds no data, getOrNull yields null, so only the bookmark can supply
        // progress.
        val epgDetail = epgDetailData.getOrNull()
        // With no live progress and no bookmark the result falls back to 0.0F.
        val schedule = epgDetail?.schedule

        // Live progress of the airing schedule wins over the stored bookmark
        return schedule?.liveProgress
            ?: bookmark?.progress
            ?: 0.0F
    }
}
