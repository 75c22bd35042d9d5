package com.brarono.andrometv.view.model.detail

import androidx.lifecycle.asFlow

import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement

import com.brarono.tv.androidlib.business.epg.Series
import com.brarono.tv.androidlib.business.history.BookmarkManager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object SeriesDetailViewModelBookmarkClosure : (Series) -> Flow<BookmarkElement?> {

    /**
     * De bookmark die opgehaald wordt hoort bij het programma van [Series.watchNowSeriesDetail].
     * Indien er geen is wordt meteen null terug gezonden
     */
    override fun invoke(seriesInfo: Series): Flow<BookmarkElement?> {
        // Without a watch-now program, a one-element flow of null is returned and BookmarkManager
        // is never queried.
        val programId = seriesInfo.watchNowSeriesDetail?.programId ?: return flowOf(null)
        // The lookup uses the program id but takes the adult flag from the series.
        return BookmarkManager.getBookmark(
            AssetType.PROGRAM,
            programId,
            seriesInfo.seriesInfo.detail.series.adult
        ).asFlow()
    }
}
