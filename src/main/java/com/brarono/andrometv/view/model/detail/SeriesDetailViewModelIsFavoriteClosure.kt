/*
 * Looks up whether a series is a favorite and exposes the answer as a Flow, which emits null when
 * there is no session.
 */
package com.brarono.andrometv.view.model.detail

import androidx.lifecycle.asFlow

import be.brarono.models.AssetType

import com.brarono.tv.androidlib.business.epg.Series
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.core.settings.UserPreferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object SeriesDetailViewModelIsFavoriteClosure : (Series) -> Flow<Boolean?> {

    override fun invoke(seriesInfo: Series): Flow<Boolean?> {
        // Bypass deze operatie als er niet ingelogd is
        if (UserPreferences.sessionId == null) return flowOf(null)
        val detail = seriesInfo.seriesInfo.detail
        // The series id and adult flag go to FavoriteManager.isFavorite, and its LiveData result
        // is turned into a Flow with asFlow.
        return FavoriteManager.isFavorite(
            AssetType.SERIES,
            detail.series.seriesId,
            detail.series.adult
        ).asFlow()
    }
}
