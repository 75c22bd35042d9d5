/*
 * Builds a serializable, display-ready summary of the asset autoplay will start next, from
 * whichever kind of next asset was resolved. fromNextAutoplayAsset sends VOD details to
 * fromVodPlaybackInfo, and sends recordings and replays to fromEpg, passing a recording group only
 * for recordings. Both builders turn raw image URLs into sized URLs by adding an ImageManager
 * recipe to them. When there is no background image they reuse the poster URL. They translate
 * genres and drop any genre without a translation. The background recipe depends on whether
 * EnvironmentConfig reports Android.
 */
package com.brarono.andrometv.view.model.player

import be.brarono.models.AssetType
import be.brarono.models.ParentalRating
import be.brarono.models.ResolutionType
import com.brarono.tv.androidlib.AgeRating
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.playback.NextAutoplayAsset
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.epg.duration
import com.brarono.tv.androidlib.data.epg.longOrShortDescription
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.durationNoBuffer
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import java.io.Serializable
import java.time.Duration

/**
 * Fields left null mean the source had no value; resolution is only filled for VOD, and duration
 * may be null when neither recording nor schedule gives one.
 */
data class AutoplayAsset(
    val assetId: String,
    val assetType: AssetType,
    val title: String,
    val synopsis: String?,
    val backgroundImageUrl: String?,
    val posterImageUrl: String?,
    val parentalRatings: List<ParentalRating>?,
    val genres: List<String>,
    val productionYear: Int?,
    val duration: Duration?,
    val ageRating: AgeRating?,
    val resolution: ResolutionType?,
) : Serializable {
    companion object {
        /**
         * The when has no else branch, so a new NextAutoplayAsset variant needs its own branch
         * here before this compiles.
         */
        fun fromNextAutoplayAsset(nextAsset: NextAutoplayAsset): AutoplayAsset {
            return when (nextAsset) {
                is NextAutoplayAsset.Vod -> fromVodPlaybackInfo(nextAsset.nextVodDetail)
                is NextAutoplayAsset.Recording -> fromEpg(nextAsset.nextEpgDetail, nextAsset.recordingGroup)
                is NextAutoplayAsset.Replay -> fromEpg(nextAsset.nextEpgDetail, null)
            }
        }

        private fun fromVodPlaybackInfo(vod: VodDetail): AutoplayAsset {
            // Null when the VOD has no wallpaper; otherwise the URL comes back with the
            // platform-specific background recipe added to it.
            val backgroundImageUrl = vod.wallpaperImage?.let { url ->
                ImageManager.createRequest()
                    .load(url)
                    .recipe(getBackgroundRecipe())
                    .addRecipeToUrl()
                    .url
            }
            // VOD posters use the portrait card recipe, unlike EPG posters, which use the
            // landscape one.
            val posterImageUrl = vod.posterImage?.let { url ->
                ImageManager.createRequest()
                    .load(url)
                    .recipe(ImageRecipe.CARD_PORTRAIT_NORMAL)
                    .addRecipeToUrl()
                    .url
            }
            // Genres whose translation is null are skipped, so two raw genres with one
            // untranslatable give a one-item list; duration arrives in seconds, e.g. 7020 becomes
            // 1 h 57 min.
            return AutoplayAsset(
                assetId = vod.id,
                assetType = AssetType.VOD,
                title = vod.title,
                synopsis = vod.longOrShortSynopsis,
                // Without a background image the poster is shown instead
                backgroundImageUrl = backgroundImageUrl ?: posterImageUrl,
                posterImageUrl = posterImageUrl,
                parentalRatings = vod.parentalRatings,
                genres = vod.genres.orEmpty().mapNotNull { Translation.getGenre(it) },
                productionYear = vod.productionYear,
                duration = vod.duration?.let { Duration.ofSeconds(it.toLong()) },
                ageRating = AgeRating.fromInt(vod.minimumAge),
                resolution = vod.highestResolution,
            )
        }

        private fun fromEpg(epgDetail: EpgDetail, recordingGroup: RecordingGroup?): AutoplayAsset {
            // EPG items take their background from the program's detail image and their poster
            // from its poster image.
            val backgroundImageUrl = epgDetail.programInfo.program.image.detail?.let { url ->
                ImageManager.createRequest()
                    .load(url)
                    .recipe(getBackgroundRecipe())
                    .addRecipeToUrl()
                    .url
            }
            val posterImageUrl = epgDetail.programInfo.program.image.poster?.let { url ->
                ImageManager.createRequest()
                    .load(url)
                    .recipe(ImageRecipe.CARD_LANDSCAPE_NORMAL)
                    .addRecipeToUrl()
                    .url
            }
            // With a recording group the id is the recording identifier and the type is RECORDING,
            // otherwise the program id and PROGRAM. Duration prefers the recording length without
            // buffer and falls back to the schedule's length. EPG sources have no resolution.
            return AutoplayAsset(
                assetId = recordingGroup?.recording?.identifier ?: epgDetail.programInfo.program.programId,
                assetType = if (recordingGroup != null) AssetType.RECORDING else AssetType.PROGRAM,
                title = epgDetail.programInfo.program.text.title,
                synopsis = epgDetail.programInfo.program.text.longOrShortDescription,
                // Without a background image the poster is shown instead
                backgroundImageUrl = backgroundImageUrl ?: posterImageUrl,
                posterImageUrl = posterImageUrl,
                parentalRatings = epgDetail.programInfo.program.parentalRatings,
                genres = epgDetail.programInfo.program.genres.mapNotNull { Translation.getGenre(it) },
                productionYear = epgDetail.programInfo.program.productionYear,
                duration = recordingGroup?.recording?.durationNoBuffer ?: epgDetail.schedule?.duration,
                ageRating = AgeRating.fromInt(epgDetail.programInfo.program.minimumAge),
                resolution = null,
            )
        }

        /**
         * Android builds get the mobile background recipe; every other environment gets the
         * default autoplay background.
         */
        private fun getBackgroundRecipe(): ImageRecipe {
            return if (EnvironmentConfig.isAndroid) {
                ImageRecipe.AUTOPLAY_BACKGROUND_MOBILE
            } else {
                ImageRecipe.AUTOPLAY_BACKGROUND
            }
        }
    }
}
