/*
 * Loads one VOD bundle by id and exposes it as detail-screen state. A callback-based request is
 * wrapped into a suspend call, and its outcome is stored as a Resource in a single state flow. The
 * detail info and tab map flows are both derived from that state flow. The init block runs refresh
 * once, and later calls to refresh reload the bundle through the same path. Playback controls are
 * switched off here, and the bookmark, reminder, favorite, progress and play-button flows hold
 * fixed values.
 */
package com.brarono.andrometv.view.model.detail

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import be.brarono.models.ProposedPrice
import be.brarono.models.ResolutionType
import com.brarono.andrometv.view.model.detail.buttons.clickhandler.BundleDetailButtonClickHandler
import com.brarono.andrometv.view.model.detail.price.FormatPrice
import com.brarono.andrometv.view.model.detail.tabs.DetailTabItem
import com.brarono.andrometv.view.model.detail.tabs.DetailTabType
import com.brarono.tv.androidlib.AgeRating
import com.brarono.tv.androidlib.business.vod.VodBundleDetail
import com.brarono.tv.androidlib.business.vod.VodBundleDetailRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.recommendations.BundleRecommendationsFactory
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.ui.detail.DetailOrigin
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.extensions.derivedResourceFlow
import com.brarono.tv.androidlib.util.extensions.derivedSuccessFlow
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BundleDetailViewModel(
    private val bundleId: String,
    detailOrigin: DetailOrigin,
) : DetailViewModel<DetailInfo.Bundle>(detailOrigin) {

    companion object {

        /**
         * Turns the listener-based request into a suspend call that resumes with a Response. A
         * null body becomes an Error with a message, and an adult bundle becomes the adult-detail
         * error unless the device allows adult content. Request failures are passed on as an Error
         * unchanged.
         */
        private suspend fun getVodBundle(bundleId: String): Response<VodBundleDetail, ErrorResponse> {
            return suspendCoroutine { continuation ->
                VodBundleDetailRequest(bundleId)
                    .responseListener(object : ResponseListener<VodBundleDetail> {
                        override fun onSuccess(responseData: VodBundleDetail?) {
                            if (responseData == null) {
                                val response = ErrorResponse("VodBundleDetail was null")
                                continuation.resume(Response.Error(response))
                            } else if (responseData.adult && !AdultManager.adultAllowedOnThisDevice) {
                                continuation.resume(Response.Error(ErrorResponse.createDetailAdult()))
                            } else {
                                continuation.resume(Response.Success(responseData))
                            }
                        }
                    })
                    .failureListener(ErrorListener.fromLambda { error ->
                        continuation.resume(Response.Error(error))
                    })
                    .get()
            }
        }

        /**
         * Only these two tab types are ever built. getTabMap sets their display order.
         */
        private val validTabs = persistentListOf(
            DetailTabType.INCLUDED,
            DetailTabType.MORE_INFO
        )

        /**
         * Lets the bundle id and origin be passed into the constructor. The unchecked cast is
         * there because it returns this view model whatever modelClass is asked for.
         */
        class Factory(
            private val bundleId: String,
            private val detailOrigin: DetailOrigin,
        ) : ViewModelProvider.Factory {

            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return BundleDetailViewModel(bundleId, detailOrigin) as T
            }
        }
    }

    override val showPlaybackControls: Boolean = false

    /**
     * Starts as Loading, so the screen shows a loading state before the first response arrives.
     */
    private val vodBundleDetail = MutableStateFlow<Resource<VodBundleDetail, ErrorResponse>>(Resource.Loading())
    private val bundleRecommendationsFactory = BundleRecommendationsFactory()

    /**
     * The lambda runs with the loaded VodBundleDetail as its receiver, which is why
     * convertBundleData is called without a target.
     */
    override val detailInfo = derivedResourceFlow(vodBundleDetail) {
        convertBundleData()
    }

    /**
     * Passes an empty map as the fallback value, and builds the tabs from the bundle held in this.
     */
    override val tabMap = derivedSuccessFlow(vodBundleDetail, persistentMapOf()) {
        getTabMap(this)
    }

    override val pageData = MutableStateFlow(emptyPageData).asStateFlow()

    // Bookmark.
    override val bookmark = MutableStateFlow(null).asStateFlow()
    /**
     * The mutable flows are wrapped and never kept, so the values of these read-only flows cannot
     * change.
     */
    override val progress = MutableStateFlow(0f).asStateFlow()

    // Reminder.
    override val hasReminder = MutableStateFlow(null).asStateFlow()

    // Favorite.
    override val isFavorite = MutableStateFlow(null).asStateFlow()
    override val canShowPlayButton = MutableStateFlow(false).asStateFlow()

    override fun toggleFavorite() {
    }

    /**
     * Receives this view model together with the UI event handler it uses to send events back.
     */
    override val buttonClickHandler = BundleDetailButtonClickHandler(this, uiEventCallbackHandler)

    /**
     * Must stay below every property declaration, because initializers run in order and refresh
     * reads vodBundleDetail.
     */
    init {
        refresh()
    }

    override fun refresh() {
        viewModelScope.launch {
            // On the first call from init the flow is already Loading, so nothing is emitted. A
            // later refresh first resets the state to Loading, then emits the new result.
            if (vodBundleDetail.value !is Resource.Loading) vodBundleDetail.emit(Resource.Loading())
            when (val response = getVodBundle(bundleId)) {
                is Response.Success -> vodBundleDetail.emit(Resource.Success(response.data))
                is Response.Error -> vodBundleDetail.emit(Resource.Error(response.error))
            }
        }
    }

    /**
     * Only the synopsis is filled in, and both leading fields are left null.
     */
    private fun VodBundleDetail.getMoreInfo(): DetailMoreInfo = DetailMoreInfo(
        null,
        null,
        synopsis,
    )

    /**
     * Uses the detail image for the poster when there is one, otherwise the poster image. The
     * buttons list is left empty and the long description is null.
     */
    private fun VodBundleDetail.convertBundleData(): DetailInfo.Bundle {
        return DetailInfo.Bundle(
            posterImageUrl = ImageManager.createRequest().load(
                detailImage ?: posterImage
            ).recipe(
                ImageRecipe.DETAIL_POSTER
            ).addRecipeToUrl().url,
            title = title,
            shortDescription = synopsis,
            longDescription = null,
            formattedPrices = formatCurrentPrices(currentPrices, isExpired()).toImmutableList(),
            resolution = getHighestResolution(),
            subscriptionMessage = subscriptionMessage,
            availableUntilMessage = availableUntilMessage,
            buttons = persistentListOf<DetailButton>(),
            ageRating = AgeRating.fromInt(minAge),
            bundleId = bundleId,
            moreInfo = getMoreInfo()
        )
    }

    /**
     * An expired bundle takes precedence over any prices. For example, expired with two prices
     * gives one entry holding the translated expiry message. If the bundle is not expired and the
     * prices are null or empty, the result is an empty list. Otherwise the FormatPrice output is
     * returned.
     */
    private fun formatCurrentPrices(
        currentPrices: Map<ResolutionType, ProposedPrice>?,
        isExpired: Boolean
    ): List<AnnotatedString> {
        return if (isExpired) {
            arrayListOf(
                buildAnnotatedString { append(Translation.errorBundleExpired) }
            )
        } else if (currentPrices.isNullOrEmpty()) {
            emptyList()
        } else {
            FormatPrice.formatPricesToAnnotatedString(currentPrices)
        }
    }

    /**
     * associateWith keeps the sorted order of the tabs, and filter keeps it as well, so the
     * resulting map lists the shown tabs in priority order for this origin. Any tab whose item
     * reports showTab as false is dropped.
     */
    private fun getTabMap(bundle: VodBundleDetail): ImmutableMap<DetailTabType, DetailTabItem> {
        return validTabs
            .sortedBy { it.getPriority(detailOrigin) }
            .associateWith { type ->
            when (type) {
                DetailTabType.INCLUDED -> {
                    DetailTabItem.Ribbons(
                        ribbons = bundleRecommendationsFactory.createAndroid(bundle)
                            .toImmutableList()
                    )
                }
                DetailTabType.MORE_INFO -> {
                    DetailTabItem.MoreInfo.create(bundle.getMoreInfo())
                }
                // Needed to make the when exhaustive. With validTabs as they are, this branch is
                // never reached.
                DetailTabType.EPISODES, DetailTabType.RECORDINGS, DetailTabType.RELATED -> {
                    DetailTabItem.Empty()
                }
            }
        }
            .filter { it.value.showTab }
            .toImmutableMap()
    }
}
