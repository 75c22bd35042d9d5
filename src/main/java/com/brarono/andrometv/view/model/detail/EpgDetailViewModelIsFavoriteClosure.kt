/*
 * Produces a flow of an EPG detail's favorite state by turning the favorite manager's LiveData
 * publisher into a Flow. Without a session it emits a single null.
 */
package com.brarono.andrometv.view.model.detail

import androidx.lifecycle.asFlow
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.core.settings.UserPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal object EpgDetailViewModelIsFavoriteClosure : (EpgDetail) -> Flow<Boolean?> {

    override fun invoke(epgDetail: EpgDetail): Flow<Boolean?> = when {
        // Null means there is no session, which differs from false meaning not a favorite.
        UserPreferences.sessionId == null -> {
            flowOf(null)
        }
        else -> {
            val programInfo = epgDetail.programInfo
            // The series-or-program pair gives the type and id for the lookup, and the program's
            // adult flag is passed along.
            val (type, id) = epgDetail.programInfo.seriesOrProgram
            val isFavoritePublisher = FavoriteManager.isFavorite(
                type,
                id,
                programInfo.program.adult,
            )
            isFavoritePublisher.asFlow()
        }
    }
}
