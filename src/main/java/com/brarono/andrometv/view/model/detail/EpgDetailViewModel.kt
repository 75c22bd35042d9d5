/*
 * Loads the detail of one EPG program and exposes it to a detail screen as a set of state flows. A
 * single mutable flow, epgDetail, holds the loading, success or error state, and every other
 * screen flow is derived from it: detail info, page data, series info, tabs, bookmark, progress,
 * favorite, reminder and play-button state. refresh fetches the program through a callback-based
 * request, bridged into a coroutine, and emits the result into epgDetail. The tab map also waits
 * for series info, which is itself derived from the loaded program.
 */
package com.brarono.andrometv.view.model.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import be.brarono.models.AssetType
import be.brarono.models.Recording
import be.brarono.models.Schedule
import com.brarono.andrometv.view.common.icon.PlayableIcon
import com.brarono.andrometv.view.model.detail.buttons.clickhandler.EpgDetailButtonClickHandler
import com.brarono.andrometv.view.model.detail.buttons.factory.EpgDetailButtonFactory
import com.brarono.andrometv.view.model.detail.extensions.toDetailInfoCredits
import com.brarono.andrometv.view.model.detail.tabs.DetailTabItem
import com.brarono.andrometv.view.model.detail.tabs.DetailTabType
import com.brarono.tv.androidlib.AgeRating
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.epg.EpgDetailRequest
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.rights.WatchManager
import com.brarono.tv.androidlib.core.rights.WatchType
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.epg.SeriesInfo
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.end
import com.brarono.tv.androidlib.data.epg.longOrShortDescription
import com.brarono.tv.androidlib.data.epg.start
import com.brarono.tv.androidlib.data.recommendations.EpgRecommendationsFactory
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.deleteProtectedIcon
import com.brarono.tv.androidlib.data.recording.expirationMessage
import com.brarono.tv.androidlib.data.recording.recordedOnMessage
import com.brarono.tv.androidlib.data.recording.status
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.ui.detail.DetailOrigin
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.extensions.combinedStateFlow
import com.brarono.tv.androidlib.util.extensions.derivedResourceFlow
import com.brarono.tv.androidlib.util.extensions.derivedSuccessFlow
import com.brarono.tv.androidlib.util.extensions.flatmapSuccessFlow
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class EpgDetailViewModel(
    private val programId: String,
    private val scheduleId: String?,
    detailOrigin: DetailOrigin,
    private val recordingGroup: RecordingGroup?,
) : DetailViewModel<DetailInfo.Epg>(detailOrigin) {

    override val showPlaybackControls = true

    /**
     * Single source of truth for the screen; it starts as Loading, so the first refresh does not
     * emit a second Loading.
     */
    private val epgDetail = MutableStateFlow<Resource<EpgDetail, ErrorResponse>>(Resource.Loading())
    private val repository = EpgRepository.getInstance()
    private val recommendationsFactory = EpgRecommendationsFactory()

    override val detailInfo = derivedResourceFlow(epgDetail) { convertEpgDetailInfo(epgDetail = this) }

    override val pageData = derivedSuccessFlow(
        epgDetail,
        emptyPageData,
        transform = EpgDetailViewModelPageDataClosure(),
    )

    /**
     * A program without a series yields an Error rather than Loading. getTabMap returns an empty
     * map only while this flow is Loading, so this Error lets the tabs be built without series
     * data.
     */
    private val seriesInfo = derivedSuccessFlow(epgDetail, Resource.Loading()) {
        val seriesId = programInfo.series?.seriesId
            ?: return@derivedSuccessFlow Resource.Error(ErrorResponse("no-series"))

        repository.getSeriesInfo(seriesId).toResource()
    }

    /**
     * Recomputed whenever either the program detail or the series info changes; until then the tab
     * map is empty.
     */
    override val tabMap = combinedStateFlow(epgDetail, seriesInfo, persistentMapOf()) { epgResource, seriesResource ->
        getTabMap(epgResource = epgResource, seriesResource = seriesResource)
    }

    /**
     * The bookmark is looked up by this view model's programId and passes the program's adult
     * flag, so it only resolves once the detail has loaded.
     */
    override val bookmark = flatmapSuccessFlow(epgDetail, null) { detail ->
        BookmarkManager.getBookmark(AssetType.PROGRAM, programId, detail.programInfo.program.adult).asFlow()
    }

    override val progress = combinedStateFlow(
        bookmark,
        epgDetail,
        0f,
        transform = EpgDetailViewModelProgressClosure(),
    )

    override val isFavorite = flatmapSuccessFlow(epgDetail, false, EpgDetailViewModelIsFavoriteClosure)

    override val hasReminder = flatmapSuccessFlow(epgDetail, null, EpgDetailViewModelHasReminderClosure)

    /**
     * Depends on isShowingPlayDialog as well as detailInfo, so the button state follows both the
     * loaded rights and whether the play dialog is open.
     */
    override val canShowPlayButton = combinedStateFlow(
        isShowingPlayDialog,
        detailInfo,
        false,
        transform = EpgDetailViewModelCanShowPlayButtonClosure(),
    )

    /**
     * Shares the same epgDetail and hasReminder flows, so button actions see whatever the latest
     * refresh emitted.
     */
    override val buttonClickHandler = EpgDetailButtonClickHandler(
        epgDetail = epgDetail,
        detailOrigin = detailOrigin,
        hasReminder = hasReminder,
        eventEmitter = this,
        callbackHandler = uiEventCallbackHandler,
    )

    /**
     * Must stay below the epgDetail declaration, because Kotlin runs property initializers and
     * init blocks in textual order.
     */
    init {
        refresh()
    }

    /**
     * Does nothing while the detail is loading or has failed, because getOrNull yields null. It
     * uses the same seriesOrProgram (type, id) pair as the RELATED tab.
     */
    override fun toggleFavorite() {
        epgDetail.value.getOrNull()
            ?.programInfo
            ?.let {
                val (type, id) = it.seriesOrProgram
                FavoriteManager.toggleFavorite(type, id)
            }
    }

    override fun refresh() {
        viewModelScope.launch {
            // Observers see Loading again only on a refresh after a success or an error; while a
            // load is already pending, nothing extra is emitted.
            val skipLoading = epgDetail.value is Resource.Loading

            if (!skipLoading) {
                epgDetail.emit(Resource.Loading())
            }

            // The response is emitted whether it is a success or a failure, after conversion by
            // toResource, so an error replaces any earlier detail.
            epgDetail.emit(getEpgDetail(
                programId = programId,
                scheduleId = scheduleId,
                isRecording = detailOrigin.isRecording,
                recordingGroup = recordingGroup,
            ).toResource())
        }
    }

    /**
     * Builds the tabs only when the program has loaded successfully and series info is no longer
     * Loading. A series error still gives tabs, with seriesInfo set to null.
     */
    private suspend fun getTabMap(
        epgResource: Resource<EpgDetail, ErrorResponse>,
        seriesResource: Resource<SeriesInfo, ErrorResponse>,
    ): ImmutableMap<DetailTabType, DetailTabItem> {
        val epgDetail = epgResource.getOrNull() ?: return persistentMapOf()
        val recordingList = epgDetail.recordings

        if (seriesResource is Resource.Loading) return persistentMapOf()

        val seriesInfo = seriesResource.getOrNull()
        // Series recordings are found only when the series info carries a series id and the
        // program's recording list holds a series with that id; otherwise the value is null and
        // the RECORDINGS tab gets nothing.
        val seriesRecordings = seriesInfo?.detail?.series?.seriesId?.let { seriesId ->
            recordingList?.series(seriesId = seriesId)?.recordings
        }

        // Tabs are sorted by the priority for this origin before the map is built. associateWith
        // and Map.filter both keep insertion order, so the resulting map iterates in priority
        // order, and tabs whose showTab is false are dropped.
        return validTabs
            .sortedBy { tab -> tab.getPriority(origin = detailOrigin) }
            .associateWith { tab -> getRowsForTabType(tab, epgDetail, seriesInfo, seriesRecordings) }
            .filter { entry -> entry.value.showTab }
            .toImmutableMap()
    }

    /**
     * Prefers the wallpaper image and falls back to the poster. The DETAIL_POSTER recipe is added
     * to the URL that is returned.
     */
    private fun getImageUrl(epgDetail: EpgDetail): String? {
        return ImageManager.createRequest()
            .load(url = epgDetail.wallpaperImage ?: epgDetail.posterImage)
            .recipe(ImageRecipe.DETAIL_POSTER)
            .addRecipeToUrl()
            .url
    }

    /**
     * With no schedule, no schedule info is produced, so channelName is ignored.
     */
    private fun getScheduleInfo(schedule: Schedule?, channelName: String?): ScheduleInfo? {
        if (schedule == null) return null

        return ScheduleInfo(
            start = schedule.start,
            end = schedule.end,
            channelName = channelName,
        )
    }

    /**
     * Returns null when there is no recording, so the detail info carries no recording message
     * outside a recording context.
     */
    private fun getRecordingMessage(recording: Recording?): RecordingMessage? {
        if (recording == null) return null

        return RecordingMessage(
            expiration = recording.expirationMessage(),
            recordedOn = recording.recordedOnMessage(),
        )
    }

    private fun getMoreInfo(epgDetail: EpgDetail): DetailMoreInfo {
        val program = epgDetail.programInfo.program

        return DetailMoreInfo(
            credits = program.credits.toDetailInfoCredits(),
            description = program.text.longOrShortDescription,
        )
    }

    /**
     * Maps the loaded detail to DetailInfo.Epg; this runs for every successful emission of
     * epgDetail.
     */
    private fun convertEpgDetailInfo(epgDetail: EpgDetail): DetailInfo.Epg {
        val programInfo = epgDetail.programInfo
        val recordings = epgDetail.recordings
        val recording = epgDetail.recordingGroup?.recording
        val imageUrl = getImageUrl(epgDetail = epgDetail)
        val program = programInfo.program
        val schedule = programInfo.schedule
        // The channel is looked up by the schedule's channel id, which is null when there is no
        // schedule; the channel name is then null as well.
        val channel = TVChannelManager.getCurrentChannel(id = schedule?.channelId)
        val actions = EpgDetailButtonFactory.createActionButtons(
            epgDetail = epgDetail,
            recordingList = recordings,
            fromRecording = detailOrigin.isRecording,
        )
        val watchRights = WatchManager.getWatchRights(
            epgDetail = epgDetail,
            isRecording = detailOrigin.isRecording,
        )

        // When opened from a recording, playback rights are checked for the NPVR watch type;
        // otherwise the default check is used.
        val canShowPlayButton = when {
            detailOrigin.isRecording -> watchRights.canShowPlayButton(WatchType.NPVR)
            else -> watchRights.canShowPlayButton()
        }

        return DetailInfo.Epg(
            posterImageUrl = imageUrl,
            title = program.text.title,
            shortDescription = program.text.shortDescription,
            longDescription = program.text.longDescription,
            buttons = actions,
            ageRating = AgeRating.fromInt(program.minimumAge),
            episodeTitle = program.text.episodeTitle,
            seasonNumber = programInfo.season?.seasonNumber ?: 0,
            episode = program.episodeNumber,
            productionYear = program.productionYear,
            genres = program.genres
                .mapNotNull { Translation.getGenre(it) }
                .toImmutableList(),
            scheduleInfo = getScheduleInfo(schedule, channel?.name),
            recordingStatus = recording?.status,
            deleteProtectedIcon = recording?.deleteProtectedIcon,
            playableIcon = PlayableIcon.getAssetIcon(epgDetail = epgDetail, detailOrigin = detailOrigin),
            accessibilityOptions = schedule?.accessibilityOptions?.toImmutableList(),
            canShowPlayButton = canShowPlayButton,
            blackoutMessage = watchRights.blackoutMessage,
            recordingMessage = getRecordingMessage(recording = recording),
            moreInfo = getMoreInfo(epgDetail = epgDetail),
        )
    }

    /**
     * EPISODES needs series info and RECORDINGS needs the series recordings; each falls back to
     * Empty when its input is null. RELATED always yields ribbons. INCLUDED is not in validTabs,
     * so getTabMap never reaches that branch.
     */
    private suspend fun getRowsForTabType(
        tab: DetailTabType,
        epgDetail: EpgDetail,
        seriesInfo: SeriesInfo?,
        recordings: List<RecordingGroup>?,
    ): DetailTabItem {
        return when (tab) {
            DetailTabType.EPISODES -> {
                seriesInfo
                    ?.let { recommendationsFactory.create(it).toImmutableList() }
                    ?.let { DetailTabItem.Ribbons(ribbons = it) }
                    ?: DetailTabItem.Empty()
            }

            DetailTabType.RECORDINGS -> {
                recordings
                    ?.let { recommendationsFactory.createRecordingsRows(it).toImmutableList() }
                    ?.let { DetailTabItem.Ribbons(ribbons = it) }
                    ?: DetailTabItem.Empty()
            }

            DetailTabType.RELATED -> {
                val (type, id) = epgDetail.programInfo.seriesOrProgram

                DetailTabItem.Ribbons(
                    ribbons = recommendationsFactory
                        .getRelatedRows(assetId = id, assetType = type)
                        .toImmutableList()
                )
            }

            DetailTabType.MORE_INFO -> {
                DetailTabItem.MoreInfo.create(getMoreInfo(epgDetail = epgDetail))
            }

            DetailTabType.INCLUDED -> DetailTabItem.Empty()
        }
    }

    companion object {

        /**
         * INCLUDED is left out on purpose. The order listed here matters only for ties, because
         * sortedBy is stable and getTabMap re-sorts by priority.
         */
        private val validTabs = persistentListOf(
            DetailTabType.EPISODES,
            DetailTabType.RELATED,
            DetailTabType.MORE_INFO,
            DetailTabType.RECORDINGS,
        )

        /**
         * Bridges the callback-based request into a suspend call. The coroutine resumes only when
         * the response listener or the failure listener is invoked with the continuation.
         */
        private suspend fun getEpgDetail(
            programId: String,
            scheduleId: String?,
            isRecording: Boolean,
            recordingGroup: RecordingGroup?,
        ): Response<EpgDetail, ErrorResponse> {
            return suspendCoroutine<Response<EpgDetail, ErrorResponse>> { continuation ->
                EpgDetailRequest()
                    .program(id = programId)
                    .schedule(id = scheduleId)
                    .also { request ->
                        if (isRecording) {
                            // Only a recording origin requests the recordings page. When a
                            // recording group is given, the results are limited to recordings from
                            // that group's device.
                            request.recordingsPage()
                            recordingGroup?.let {
                                request.onlyShowRecordingsFromDevice(id = recordingGroup.recording.device)
                            }
                        }
                    }
                    .responseListener(EpgDetailViewModelCompanionGetEpgDetailClosure2x1(continuation))
                    .failureListener(ErrorListener.fromLambda(EpgDetailViewModelCompanionGetEpgDetailClosure2x2(continuation)))
                    .get()
            }
        }

        /**
         * Carries the constructor arguments so that ViewModelProvider can create the view model
         * with parameters.
         */
        class Factory(
            private val programId: String,
            private val scheduleId: String?,
            private val detailOrigin: DetailOrigin,
            private val recordingGroup: RecordingGroup?,
        ) : ViewModelProvider.Factory {

            /**
             * modelClass is ignored and the cast is unchecked, so this factory may only be used to
             * request an EpgDetailViewModel.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return EpgDetailViewModel(
                    programId = programId,
                    scheduleId = scheduleId,
                    detailOrigin = detailOrigin,
                    recordingGroup = recordingGroup,
                ) as T
            }
        }
    }
}
