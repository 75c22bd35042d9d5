/*
 * Models the content of a detail screen as four variants of one sealed interface: Vod, Epg, Series
 * and Bundle. Fields every variant shares are declared on the interface. Vod and Epg also
 * implement DetailEpisodeInfo, and Vod and Bundle implement DetailPriceInfo, so code can handle
 * episode or price data without knowing the exact variant.
 */
package com.brarono.andrometv.view.model.detail

import androidx.compose.ui.text.AnnotatedString
import be.brarono.models.AccessibilityOption
import be.brarono.models.ParentalRating
import be.brarono.models.ResolutionType
import com.brarono.tv.androidlib.AgeRating
import com.brarono.tv.androidlib.AssetIcon
import com.brarono.tv.androidlib.data.recording.RecordingStatus
import java.time.Duration
import kotlinx.collections.immutable.ImmutableList

/**
 * Because the interface is sealed, a when over DetailInfo can be exhaustive without an else
 * branch, and adding a variant makes every such when fail to compile until it is handled.
 */
sealed interface DetailInfo {
    val posterImageUrl: String?
    val title: String
    /**
     * shortOrLongDescription falls back to this only when shortDescription is null, so an empty
     * short description is still chosen over a non-empty long one.
     */
    val shortDescription: String?
    val longDescription: String?

    val shortOrLongDescription: String?
        get() = this.shortDescription ?: this.longDescription

    /**
     * ImmutableList keeps these lists from being changed after construction, so two equal
     * instances stay equal.
     */
    val buttons: ImmutableList<DetailButton>

    val moreInfo: DetailMoreInfo

    val ageRating: AgeRating?

    data class Vod(
        override val posterImageUrl: String?,
        override val title: String,
        override val shortDescription: String?,
        override val longDescription: String?,
        override val buttons: ImmutableList<DetailButton>,
        override val ageRating: AgeRating?,
        override val episodeTitle: String?,
        override val seasonNumber: Int,
        override val episode: Int,
        override val productionYear: Int?,
        override val genres: ImmutableList<String>,
        override val duration: Duration,
        override val formattedPrices: ImmutableList<AnnotatedString>,
        override val resolution: ResolutionType?,
        override val subscriptionMessage: String?,
        override val availableUntilMessage: String?,
        override val includedInBundleMessage: String?,
        val parentalRatings: ImmutableList<ParentalRating>?,
        override val moreInfo: DetailMoreInfo,
    ) : DetailInfo, DetailEpisodeInfo, DetailPriceInfo

    data class Epg(
        override val posterImageUrl: String?,
        override val title: String,
        override val shortDescription: String?,
        override val longDescription: String?,
        override val buttons: ImmutableList<DetailButton>,
        override val ageRating: AgeRating?,
        override val episodeTitle: String?,
        override val seasonNumber: Int,
        override val episode: Int,
        override val productionYear: Int?,
        override val genres: ImmutableList<String>,
        val scheduleInfo: ScheduleInfo?,
        val playableIcon: AssetIcon?,
        val recordingStatus: RecordingStatus?,
        val deleteProtectedIcon: AssetIcon?,
        val accessibilityOptions: ImmutableList<AccessibilityOption>?,
        val canShowPlayButton: Boolean,
        val blackoutMessage: String?,
        val recordingMessage: RecordingMessage?,
        override val moreInfo: DetailMoreInfo,
    ) : DetailInfo, DetailEpisodeInfo {
        /**
         * Computed on every read, and null when scheduleInfo is null. As a body property it is
         * left out of equals, hashCode, copy and toString, but scheduleInfo is included, so
         * equality still reflects it.
         */
        override val duration: Duration?
            get() = this.scheduleInfo?.duration
    }

    data class Series(
        override val posterImageUrl: String?,
        override val title: String,
        override val shortDescription: String?,
        override val longDescription: String?,
        override val buttons: ImmutableList<DetailButton>,
        override val ageRating: AgeRating?,
        val seriesId: String,
        val parentalRatings: ImmutableList<ParentalRating>?,
        override val moreInfo: DetailMoreInfo,
    ) : DetailInfo

    /**
     * Carries price data but no episode data, unlike Vod.
     */
    data class Bundle(
        override val posterImageUrl: String?,
        override val title: String,
        override val shortDescription: String?,
        override val longDescription: String?,
        override val buttons: ImmutableList<DetailButton>,
        override val ageRating: AgeRating?,
        override val formattedPrices: ImmutableList<AnnotatedString>,
        override val resolution: ResolutionType?,
        override val subscriptionMessage: String?,
        override val availableUntilMessage: String?,
        val bundleId: String,
        override val moreInfo: DetailMoreInfo,
    ) : DetailInfo, DetailPriceInfo {
        /**
         * Typed Nothing?, so null is the only possible value, and code holding a Bundle sees that
         * at compile time. Vod instead takes this message as a constructor argument.
         */
        override val includedInBundleMessage: Nothing? = null
    }
}
