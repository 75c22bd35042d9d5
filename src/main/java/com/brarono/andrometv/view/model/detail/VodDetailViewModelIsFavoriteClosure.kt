/*
 * Maps a VodDetail to a flow of its favorite state, emitting a single null when there is no
 * session or no selected id, otherwise FavoriteManager's observable converted to a Flow.
 */
package com.brarono.andrometv.view.model.detail

import androidx.lifecycle.asFlow
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.settings.UserPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal object VodDetailViewModelIsFavoriteClosure : (VodDetail) -> Flow<Boolean?> {
    override fun invoke(vodDetail: VodDetail): Flow<Boolean?> = when {
        /* no session -> no favorite state */
        UserPreferences.sessionId == null -> flowOf(null)

        else -> {
            // The pair gives the type to query and an optional id; a null id skips the lookup
            // entirely.
            val (vodType, selectedId) = vodDetail.favoriteSeriesOrVod
            selectedId?.let { FavoriteManager.isFavorite(vodType, it, vodDetail.adult).asFlow() } ?: flowOf(null)
        }
    }
}
