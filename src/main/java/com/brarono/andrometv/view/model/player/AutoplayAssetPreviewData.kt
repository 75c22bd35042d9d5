/*
 * Provides two fixed sample assets, one EPG-style and one VOD, for previewing the autoplay screen
 * without network data. Each getter returns the same shared instance every call, with empty asset
 * ids and literal placeholder image strings. A shared aspect ratio constant for poster previews
 * sits alongside them.
 */
package com.brarono.andrometv.view.model.player

import be.brarono.models.AssetType
import be.brarono.models.ParentalRating
import be.brarono.models.ResolutionType
import com.brarono.tv.androidlib.AgeRating
import java.time.Duration
import kotlinx.collections.immutable.persistentListOf

/**
 * EPG sample with no parental ratings and no resolution, matching how fromEpg leaves resolution
 * unset.
 */
private val autoplayEpgPreviewData = AutoplayAsset(
    assetId = "",
    assetType = AssetType.SCHEDULE,
    title = "How I Met Your Mother",
    synopsis = " World's Greatest Couple - Lily moves into Barney's flat to escape " +
        "her rat-infested home.",
    backgroundImageUrl = "placeholder",
    posterImageUrl = "placeholder",
    parentalRatings = persistentListOf(),
    genres = persistentListOf("Sitcom"),
    productionYear = 2006,
    duration = Duration.ofMinutes(25),
    AgeRating.AGE_16,
    resolution = null,
)

fun getAutoplayEpgPreviewData(): AutoplayAsset = autoplayEpgPreviewData

/**
 * VOD sample filling every field, including three parental ratings, five genres and an HD
 * resolution, to show the fullest layout.
 */
private val autoplayVodPreviewData = AutoplayAsset(
    assetId = "",
    assetType = AssetType.VOD,
    title = "Raya and the Last Dragon",
    synopsis = "Long ago, in the fantasy world of Kumandra, humans and dragons lived together " +
        "in harmony. But when an evil force threatened the land, the dragons sacrificed " +
        "themselves to save humanity.",
    backgroundImageUrl = "placeholder",
    posterImageUrl = "placeholder",
    parentalRatings = persistentListOf(
        ParentalRating.VIOLENCE,
        ParentalRating.COARSELANGUAGE,
        ParentalRating.DISCRIMINATION,
    ),
    genres = persistentListOf(
        "Action",
        "Adventure",
        "Cartoon/Animation/Puppetry",
        "Personal/Lifestyle/Family ",
        "Fantasy/Fairy tale",
    ),
    productionYear = 2021,
    duration = Duration.ofMinutes(117),
    AgeRating.AGE_16,
    resolution = ResolutionType.HD,
)

fun getAutoplayVodPreviewData(): AutoplayAsset = autoplayVodPreviewData

/**
 * Ratio value for sizing poster previews; 0.7 means a poster 100 units tall is 70 units wide if
 * read as width over height.
 */
const val AUTOPLAY_POSTER_PREVIEW_ASPECT_RATIO = 0.7f
