/*
 * Loads one VOD's detail and exposes it to a detail screen as state flows. refresh fetches the
 * detail through a callback request wrapped in a coroutine and emits Loading, then Success or
 * Error, into the single vodDetail flow. Detail info, tabs, bookmark, favorite state, watchability
 * and play-button visibility are all derived from that flow, so they follow each refresh.
 * VodDetail extension functions map images, prices, genres and credits into DetailInfo.Vod and the
 * tab map. The nested factory builds the view model from an id and an origin.
 */
package com.brarono.andrometv.view.model.detail

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import be.brarono.models.AssetType
import be.brarono.models.BookmarkElement
import be.brarono.models.ProposedPrice
import be.brarono.models.ResolutionType
import com.brarono.andrometv.view.model.detail.buttons.clickhandler.VodDetailButtonClickHandler
import com.brarono.andrometv.view.model.detail.buttons.factory.VodDetailButtonFactory
import com.brarono.andrometv.view.model.detail.extensions.toDetailInfoCredits
import com.brarono.andrometv.view.model.detail.price.FormatPrice
import com.brarono.andrometv.view.model.detail.tabs.DetailTabItem
import com.brarono.andrometv.view.model.detail.tabs.DetailTabType
import com.brarono.tv.androidlib.AgeRating
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.VodDetailRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.recommendations.VodRecommendationsFactory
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
import java.time.Duration
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class VodDetailViewModel(
    private val vodId: String,
    detailOrigin: DetailOrigin
) : DetailViewModel<DetailInfo.Vod>(detailOrigin) {

    /**
     * Single source of truth for the loaded asset; it starts as Loading, so derived flows show
     * their defaults until the first refresh completes.
     */
    private val vodDetail: MutableStateFlow<Resource<VodDetail, ErrorResponse>> =
        MutableStateFlow(Resource.Loading())
    private val vodRecommendationsFactory = VodRecommendationsFactory()

    /**
     * Stays false while loading or on error; on success it runs the suspending isWatchable check
     * below, which may perform a playback-info request.
     */
    private val isWatchable: StateFlow<Boolean> =
        derivedStateFlow(
            vodDetail,
            false
        ) {
            it.getOrNull()?.isWatchable() ?: false
        }

    override val detailInfo: StateFlow<Resource<DetailInfo.Vod, ErrorResponse>> =
        derivedResourceFlow(vodDetail) {
            convertVodInfo()
        }

    /**
     * Falls back to an empty map until the detail loads; getTabMap is suspending because building
     * ribbons may do work through the recommendations factory.
     */
    override val tabMap: StateFlow<ImmutableMap<DetailTabType, DetailTabItem>> =
        derivedSuccessFlow(vodDetail, persistentMapOf()) {
            getTabMap(this)
        }

    /**
     * Re-subscribes to the bookmark for this vodId whenever a new successful detail arrives,
     * passing the asset's adult flag along.
     */
    override val bookmark: StateFlow<BookmarkElement?> =
        flatmapSuccessFlow(vodDetail, null) { vodDetail ->
            BookmarkManager.getBookmark(AssetType.VOD, vodId, vodDetail.adult).asFlow()
        }

    override val progress: StateFlow<Float> =
        derivedStateFlow(bookmark, transform = VodDetailViewModelProgressClosure)

    override val isFavorite: StateFlow<Boolean?> =
        flatmapSuccessFlow(vodDetail, false, VodDetailViewModelIsFavoriteClosure)

    /**
     * VOD assets never carry reminders, so this is a constant null flow.
     */
    override val hasReminder: StateFlow<Nothing?> =
        MutableStateFlow<Nothing?>(null).asStateFlow()

    override val showPlaybackControls: Boolean = true

    /**
     * Combines play-dialog visibility with watchability, starting from false; the combining rule
     * lives in the closure passed as transform.
     */
    override val canShowPlayButton: StateFlow<Boolean> = combinedStateFlow(
        isShowingPlayDialog,
        isWatchable,
        false,
        transform = VodDetailViewModelCanShowPlayButtonClosure()
    )

    /**
     * Shares the same vodDetail flow, so button actions always act on the most recently loaded
     * detail.
     */
    override val buttonClickHandler: VodDetailButtonClickHandler =
        VodDetailButtonClickHandler(vodDetail, this, uiEventCallbackHandler)

    init {
        // Starts the first load as soon as the view model is built.
        refresh()
    }

    override val pageData: StateFlow<ImmutablePageData> = MutableStateFlow(
        emptyPageData
    ).asStateFlow()

    /**
     * Does nothing when the detail has not loaded yet or has no favorite asset id.
     */
    override fun toggleFavorite() {
        val vodDetail = vodDetail.value.getOrNull() ?: return
        val (assetType, assetId) = vodDetail.favoriteSeriesOrVod

        FavoriteManager.toggleFavorite(assetType, assetId ?: return)
    }

    /**
     * Reloads the detail; callers can use it both for the first load and for retries after an
     * error.
     */
    override fun refresh() {
        viewModelScope.launch {
            // Skips a redundant Loading emission on the first call, since the flow already starts
            // as Loading.
            if (vodDetail.value !is Resource.Loading) {
                vodDetail.emit(Resource.Loading())
            }

            // Either branch replaces the previous value, so a failed refresh discards a previously
            // loaded detail.
            when (val detailResponse = getVodDetail(vodId)) {
                is Response.Error -> vodDetail.emit(Resource.Error(detailResponse.error))
                is Response.Success -> vodDetail.emit(Resource.Success(detailResponse.data))
            }
        }
    }

    private fun VodDetail.getMoreInfo(): DetailMoreInfo = DetailMoreInfo(
        credits.toDetailInfoCredits(),
        Rating(score, operatorScore),
        longOrShortSynopsis
    )

    /**
     * Maps the domain detail into the screen model; the wallpaper image is preferred and the
     * poster image is used only when there is no wallpaper.
     */
    private fun VodDetail.convertVodInfo(): DetailInfo.Vod = DetailInfo.Vod(
        posterImageUrl = ImageManager.createRequest()
            .load(wallpaperImage ?: posterImage)
            .recipe(ImageRecipe.DETAIL_POSTER).addRecipeToUrl().url,
        buttons = VodDetailButtonFactory.createActionButtons(this),
        title = title,
        shortDescription = shortSynopsis,
        longDescription = longSynopsis,
        episodeTitle = title,
        seasonNumber = season ?: 0,
        episode = episode ?: 0,
        productionYear = productionYear,
        genres = genres?.mapNotNull { Translation.getGenre(it) }?.toImmutableList() ?: persistentListOf(),
        duration = Duration.ofSeconds((duration ?: 0).toLong()),
        formattedPrices = formatCurrentPrices(
            currentPrices = currentPrices,
            isFree = isFree,
            isExpired = isExpired
        ).toImmutableList(),
        ageRating = AgeRating.fromInt(minimumAge),
        resolution = highestResolution,
        parentalRatings = parentalRatings?.toImmutableList(),
        subscriptionMessage = subscriptionMessage,
        availableUntilMessage = availableUntilMessage,
        includedInBundleMessage = includeInBundleMessage,
        moreInfo = getMoreInfo()
    )

    /**
     * Chooses one price presentation by priority: expired wins over free, and free wins over
     * actual prices. For example, isExpired true and isFree true yields only the expired message.
     */
    private fun formatCurrentPrices(
        currentPrices: Map<ResolutionType, ProposedPrice>?,
        isFree: Boolean,
        isExpired: Boolean
    ): List<AnnotatedString> {
        return when {
            isExpired -> {
                val message = buildAnnotatedString { this.append(Translation.errorVodExpired) }
                arrayListOf(message)
            }

            isFree -> {
                val message = buildAnnotatedString { this.append(Translation.detailFreeToWatch) }
                arrayListOf(message)
            }

            // Null or empty price maps fall through to an empty list, so no price line is shown.
            !currentPrices.isNullOrEmpty() ->
                FormatPrice.formatPricesToAnnotatedString(currentPrices)

            else -> listOf()
        }
    }

    /**
     * When the detail points to a series episode to watch now, the answer comes from a
     * playback-info request resolved through the continuation; otherwise it is decided locally.
     */
    private suspend fun VodDetail.isWatchable(): Boolean {
        watchNowSeriesDetail?.let {
            // Bridges the callback-based request into the suspending call; whichever listener
            // closure fires resumes the coroutine.
            return suspendCoroutine { continuation ->
                PlaybackInfoRequest()
                    .vod(it)
                    .fromBookmark(true)
                    .responseListener(VodDetailViewModelIsWatchableClosure3x1(continuation))
                    .failureListener(ErrorListener.fromLambda(VodDetailViewModelIsWatchableClosure3x2(continuation)))
                    .get()
            }
        }

        // A non-null session id counts as logged in; e.g. a logged-in user with isSeries false and
        // watchable true gets true, and a logged-out user always gets true.
        val isLoggedIn = UserPreferences.sessionId != null

        // Only a logged-in user gets a series or unwatchable VOD marked as not watchable
        return !(isLoggedIn && (isSeries || !watchable))
    }

    /**
     * Sorts the candidate tabs by priority for the current origin and then builds their items;
     * associateWith and filterValues preserve that order, so the map's iteration order is the
     * display order.
     */
    private suspend fun getTabMap(vodDetail: VodDetail): ImmutableMap<DetailTabType, DetailTabItem> =
        validTabs
            .sortedBy { detailTabType ->
                detailTabType.getPriority(detailOrigin)
            }
            .associateWith { detailTabType ->
                when (detailTabType) {
                    DetailTabType.EPISODES -> DetailTabItem.Ribbons(
                        vodRecommendationsFactory.createEpisodes(vodDetail).toImmutableList()
                    )

                    DetailTabType.RELATED -> {
                        val (assetType, assetId) = vodDetail.relatedSeriesOrVod
                        // A missing related asset id yields an Empty item for this tab instead of
                        // a request.
                        val ribbonRows = vodRecommendationsFactory.getRelatedRows(assetId ?: return@associateWith DetailTabItem.Empty(), assetType)

                        DetailTabItem.Ribbons(ribbonRows.toImmutableList())
                    }

                    DetailTabType.MORE_INFO ->
                        DetailTabItem.MoreInfo.create(vodDetail.getMoreInfo())

                    DetailTabType.INCLUDED -> DetailTabItem.Empty()
                    DetailTabType.RECORDINGS -> DetailTabItem.Empty()
                }
            }
            .filterValues(DetailTabItem::showTab)
            .toImmutableMap()

    companion object {
        // Only these three tabs are ever built, in this set before priority sorting.
        private val validTabs = persistentListOf(
            DetailTabType.EPISODES,
            DetailTabType.RELATED,
            DetailTabType.MORE_INFO
        )

        // Wraps the callback-based VodDetailRequest in a suspending call; the listener closures
        // resume the continuation with a success or error Response.
        private suspend fun getVodDetail(id: String): Response<VodDetail, ErrorResponse> =
            suspendCoroutine { continuation ->
                VodDetailRequest(id)
                    .responseListener(VodDetailViewModelCompanionGetVodDetailClosure2x1(continuation))
                    .failureListener(ErrorListener.fromLambda(VodDetailViewModelCompanionGetVodDetailClosure2x2(continuation)))
                    .get()
            }

        // Supplies the asset id and origin that the view model's constructor needs; it builds a
        // VodDetailViewModel whatever modelClass is requested.
        class VodViewModelFactory(private val vodId: String, private val detailOrigin: DetailOrigin) :
            ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                VodDetailViewModel(vodId, detailOrigin) as T
        }
    }
}
