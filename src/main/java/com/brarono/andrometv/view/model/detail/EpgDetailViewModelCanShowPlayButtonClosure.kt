/*
 * Decides whether the EPG detail play button may be shown. It is hidden while loading, and
 * otherwise follows the loaded detail's own flag.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource

internal class EpgDetailViewModelCanShowPlayButtonClosure :
    suspend (Boolean, Resource<DetailInfo.Epg, ErrorResponse>) -> Boolean {

    override suspend fun invoke(
        isLoading: Boolean,
        mainData: Resource<DetailInfo.Epg, ErrorResponse>,
    ): Boolean = when {
        // While loading, false wins even if earlier data allowed play.
        isLoading -> false

        else -> mainData.getOrNull()?.canShowPlayButton ?: false
    }
}
