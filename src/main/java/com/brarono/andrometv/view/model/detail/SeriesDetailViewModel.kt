/*
 * Fetches one series by id into a single state flow of loading, success or error, and derives
 * every screen property from it: detail info, tabs, bookmark, progress, favorite state, page data
 * and whether the play button can show. refresh() runs once from init and can be called again; it
 * resets the flow to Loading, awaits a callback-based request bridged into a coroutine, and emits
 * Success or Error. Whether the series is watchable needs extra checks and a second request once
 * the series has arrived. The nested factory builds instances from an id and a detail origin.
 */
package com.brarono.andrometv.view.model.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement
import com.brarono.andrometv.view.model.detail.buttons.clickhandler.EpgSeriesDetailButtonClickHandler
import com.brarono.andrometv.view.model.detail.tabs.DetailTabItem
import com.brarono.andrometv.view.model.detail.tabs.DetailTabType
import com.brarono.tv.androidlib.AgeRating
import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.business.epg.Series
import com.brarono.tv.androidlib.business.epg.SeriesRequest
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.actors
import com.brarono.tv.androidlib.data.asset.directors
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.longOrShortDescription
import com.brarono.tv.androidlib.data.recommendations.EpgRecommendationsFactory
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.ui.detail.DetailOrigin
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.extensions.combinedStateFlow
import com.brarono.tv.androidlib.util.extensions.derivedResourceFlow
import com.brarono.tv.androidlib.util.extensions.derivedStateFlow
import com.brarono.tv.androidlib.util.extensions.derivedSuccessFlow
import com.brarono.tv.androidlib.util.extensions.flatmapSuccessFlow
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class SeriesDetailViewModel(
    private val seriesId: String,
    detailOrigin: DetailOrigin
) : DetailViewModel<DetailInfo.Series>(detailOrigin) {

    /**
     * The only fetched state in this class; it starts as Loading, so every property derived from
     * it reads its loading or initial value until the first response.
     */
    private val series = MutableStateFlow<Resource<Series, ErrorResponse>>(Resource.Loading())
    private val recommendationsFactory = EpgRecommendationsFactory()

    /**
     * Falls back to false whenever no series is available, as while loading or after an error, and
     * otherwise uses the suspending check in isWatchable.
     */
    private val isWatchable: StateFlow<Boolean> = derivedStateFlow(series, false) {
        it.getOrNull()?.let { series -> isWatchable(series) } ?: false
    }

    override val detailInfo: StateFlow<Resource<DetailInfo.Series, ErrorResponse>> =
        derivedResourceFlow(series) {
            convertSeriesData(this)
        }

    override val tabMap: StateFlow<ImmutableMap<DetailTabType, DetailTabItem>> =
        derivedSuccessFlow(series, persistentMapOf()) {
            getTabMap(this)
        }

    override val bookmark: StateFlow<BookmarkElement?> =
        flatmapSuccessFlow(series, null, SeriesDetailViewModelBookmarkClosure)

    override val progress: StateFlow<Float> =
        derivedStateFlow(bookmark, transform = SeriesDetailViewModelProgressClosure)

    /**
     * Always null, since nothing writes to the flow behind this read-only view.
     */
    override val hasReminder: StateFlow<Boolean?> = MutableStateFlow<Boolean?>(null).asStateFlow()
    override val isFavorite: StateFlow<Boolean?> =
        flatmapSuccessFlow(series, false, SeriesDetailViewModelIsFavoriteClosure)
    override val showPlaybackControls: Boolean = true
    override val pageData: StateFlow<ImmutablePageData> =
        derivedSuccessFlow(series, emptyPageData) {
            SeriesDetailViewModelPageDataClosure()(this)
        }

    /**
     * Starts at false and is recomputed from the play-dialog state and watchability together.
     */
    override val canShowPlayButton: StateFlow<Boolean> =
        combinedStateFlow(isShowingPlayDialog, isWatchable, false) { showingPlayDialog, watchable ->
            SeriesDetailViewModelCanShowPlayButtonClosure()(showingPlayDialog, watchable)
        }

    /**
     * The handler gets the same series flow, so its clicks act on whatever series is loaded at
     * that moment.
     */
    override val buttonClickHandler = EpgSeriesDetailButtonClickHandler(
        series = series,
        detailOrigin = detailOrigin,
        eventEmitter = this,
        callbackHandler = uiEventCallbackHandler
    )

    init {
        refresh()
    }

    companion object {
        /**
         * Bridges the callback-style request into a suspend call: the continuation goes to both
         * listeners, so whichever fires resumes the caller with a success or error response. If
         * neither fires, the caller stays suspended.
         */
        private suspend fun getSeries(seriesId: String): Response<Series, ErrorResponse> =
            suspendCoroutine {
                SeriesRequest()
                    .id(seriesId)
                    .responseListener(SeriesDetailViewModelCompanionGetSeriesClosure2x1(it))
                    .failureListener(ErrorListener.fromLambda(SeriesDetailViewModelCompanionGetSeriesClosure2x2(it)))
                    .get()
            }

        /**
         * Only these three tabs are ever built; the INCLUDED and RECORDINGS branches in getTabMap
         * keep the when exhaustive but are not reached from this list.
         */
        private val validTabs: PersistentList<DetailTabType> = persistentListOf(
            DetailTabType.EPISODES,
            DetailTabType.RELATED,
            DetailTabType.MORE_INFO
        )

        class Factory(
            private val seriesId: String,
            private val detailOrigin: DetailOrigin
        ) : ViewModelProvider.Factory {
            // Ignores modelClass and always builds a SeriesDetailViewModel, cast to T.
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SeriesDetailViewModel(seriesId, detailOrigin) as T
        }
    }

    /**
     * Does nothing until a series has loaded, and uses the id from the loaded data rather than the
     * constructor id.
     */
    override fun toggleFavorite() {
        series.value.getOrNull()?.seriesInfo?.detail?.series?.seriesId?.let {
            FavoriteManager.toggleFavorite(AssetType.SERIES, it)
        }
    }

    override fun refresh() {
        viewModelScope.launch {
            // Skips the emit when already Loading, as on the first call from init, where the flow
            // starts in that state.
            if (series.value !is Resource.Loading) series.emit(Resource.Loading())
            // Response has a success and an error case here, and each maps to the matching
            // resource state.
            when (val response = getSeries(seriesId)) {
                is Response.Success -> {
                    series.emit(Resource.Success(response.data))
                }
                is Response.Error -> {
                    series.emit(Resource.Error(response.error))
                }
            }
        }
    }

    private suspend fun getTabMap(series: Series): ImmutableMap<DetailTabType, DetailTabItem> {
        val seriesInfo = series.seriesInfo
        val seriesId = seriesInfo.detail.series.seriesId
        val assetType = AssetType.SERIES
        // Tabs are sorted by their priority for this detail origin, and associateWith keeps that
        // order. For example, if MORE_INFO ranks first for the origin, it comes before EPISODES
        // and RELATED. Entries whose item reports showTab false are then removed.
        return validTabs.sortedBy { it.getPriority(detailOrigin) }
            .associateWith {
                when (it) {
                    // Episode rows are built from the series info, while related rows are looked
                    // up by series id and asset type.
                    DetailTabType.EPISODES -> DetailTabItem.Ribbons(
                        recommendationsFactory.create(seriesInfo).toImmutableList()
                    )
                    DetailTabType.RELATED -> DetailTabItem.Ribbons(
                        recommendationsFactory.getRelatedRows(seriesId, assetType).toImmutableList()
                    )
                    DetailTabType.MORE_INFO -> DetailTabItem.MoreInfo.create(getMoreInfo(series))
                    DetailTabType.INCLUDED -> DetailTabItem.Empty()
                    DetailTabType.RECORDINGS -> DetailTabItem.Empty()
                }
            }.filterValues { it.showTab }.toImmutableMap()
    }

    /**
     * Credits stay null when the watch-now detail or its program credits are missing, and null
     * actor or director entries are dropped.
     */
    private fun getMoreInfo(series: Series): DetailMoreInfo = DetailMoreInfo(
        credits = series.watchNowSeriesDetail?.program?.credits?.let {
            Credits(
                it.actors.filterNotNull().toImmutableList(),
                it.directors.filterNotNull().toImmutableList()
            )
        },
        null,
        description = series.seriesInfo.detail.series.text.longOrShortDescription
    )

    /**
     * Builds the header data. It uses the detail image if present, else the poster, and asks the
     * image manager for a URL with the detail-poster recipe added. Buttons start empty, and
     * seriesId is the constructor id.
     */
    private fun convertSeriesData(series: Series): DetailInfo.Series {
        val seriesData = series.seriesInfo.detail.series
        return DetailInfo.Series(
            posterImageUrl = ImageManager.createRequest().let { request ->
                request
                    .load(seriesData.image.detail ?: seriesData.image.poster)
                    .recipe(ImageRecipe.DETAIL_POSTER)
                    .addRecipeToUrl()
                    .url
            },
            title = seriesData.text.title,
            shortDescription = seriesData.text.shortDescription,
            longDescription = seriesData.text.longDescription,
            buttons = persistentListOf(),
            parentalRatings = seriesData.parentalRatings.toImmutableList(),
            ageRating = AgeRating.fromInt(seriesData.minimumAge),
            seriesId = seriesId,
            moreInfo = getMoreInfo(series)
        )
    }

    /**
     * Returns false at the first missing requirement: no watch-now data, no current channel for
     * its channel id, or no session id. Only when all three are present does it request the EPG
     * detail for the program and schedule, and the listeners then resume with the result.
     */
    private suspend fun isWatchable(series: Series): Boolean {
        val watchData = series.watchNowSeriesDetail ?: return false
        // First check for a channel for this asset
        TVChannelManager.getCurrentChannel(watchData.channelId) ?: return false
        // Check login, requires an active session.
        UserPreferences.sessionId ?: return false

        return suspendCoroutine { continuation ->
            EpgDetailRequest()
                .program(watchData.program.programId)
                .schedule(watchData.schedule.scheduleId)
                .responseListener(SeriesDetailViewModelIsWatchableClosure3x1(continuation))
                .failureListener(SeriesDetailViewModelIsWatchableClosure3x2(continuation))
                .get()
        }
    }
}
