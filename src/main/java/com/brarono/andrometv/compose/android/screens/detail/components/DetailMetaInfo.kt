/*
 * Builds the metadata parts of a content detail screen in Compose: the title, an episode and
 * schedule line, a line of channel, year, duration and genres, rows of rating and status icons,
 * and the credits. DetailEpisodeMetaInfo and DetailEpisodeMetaInfo2 switch on the DetailInfo
 * variant and pass its fields to an Epg or a Vod layout. Those layouts share the helpers
 * EpisodeLine, MetaInfoText and DetailIconRow, and each helper emits nothing when it has nothing
 * to show. In inspection (preview) mode, fixed English words replace the Translation strings.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

import be.brarono.models.AccessibilityOption
import be.brarono.models.ParentalRating
import be.brarono.models.ResolutionType

import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.screens.detail.DetailStyle
import com.brarono.andrometv.compose.android.screens.detail.DetailUtil
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.compose.android.util.extensions.conditional
import com.brarono.andrometv.compose.android.util.extensions.joinToAnnotatedString
import com.brarono.andrometv.view.common.extensions.assetIcon
import com.brarono.andrometv.view.common.extensions.drawable
import com.brarono.andrometv.view.model.detail.Credits
import com.brarono.andrometv.view.model.detail.DetailInfo
import com.brarono.andrometv.view.model.detail.ScheduleInfo
import com.brarono.tv.androidlib.AgeRating
import com.brarono.tv.androidlib.AssetIcon
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.common.assetIcon
import com.brarono.tv.androidlib.data.recording.RecordingStatus
import com.brarono.tv.androidlib.data.streaming.assetIcon

import java.time.Duration

import kotlinx.collections.immutable.ImmutableList

@Composable
fun DetailTitle(title: String, modifier: Modifier = Modifier) {
    Text(text = title, style = currentAppFontStyle.largeTitle, modifier = modifier, color = currentAppColors.neutral)
}

/** "S1 E6" from the positive numbers of [seasonNumber] and [episode]; null when neither is set. */
@Composable
internal fun formatSeasonEpisode(seasonNumber: Int, episode: Int): String? {
    // Example in preview: season 0 and episode 6 give "E6". When both are 0 the list stays empty,
    // joinToString returns "", and ifEmpty turns that into null so that callers can drop it with
    // listOfNotNull.
    val inPreview = LocalInspectionMode.current
    val parts = mutableListOf<String>()
    if (seasonNumber > 0) parts.add((if (inPreview) "S" else Translation.detailSeasonShort) + seasonNumber)
    if (episode > 0) parts.add((if (inPreview) "E" else Translation.detailEpisodeShort) + episode)
    return parts.joinToString(" ").ifEmpty { null }
}

/** Names a relative date in previews, where no translations are loaded. */
internal fun relativeDatePreviewProvider(date: DateUtil.RelativeDate): String =
    date.name.lowercase().replaceFirstChar { it.uppercase() }

/** "Today 23:45 - 00:40": the day of the start (relative when near) and the start and end times. */
@Composable
private fun formatScheduleInfo(scheduleInfo: ScheduleInfo): String {
    // In previews a separate provider names the relative date; otherwise
    // DateUtil.translateRelativeDate does.
    val translationProvider: (DateUtil.RelativeDate) -> String =
        if (LocalInspectionMode.current) DetailEpisodeMetaInfoFormatScheduleInfoRelativeDateTranslationProviderClosure
        else DateUtil::translateRelativeDate
    // The day part comes from the start time only, so a programme that ends after midnight still
    // shows the start's day with the later end time.
    val day = DateUtil.relativeDateOrFullDate(scheduleInfo.start, translationProvider = translationProvider)
    return "$day ${DateUtil.formatHourMinutesLocal(scheduleInfo.start)} - ${DateUtil.formatHourMinutesLocal(scheduleInfo.end)}"
}

/** The icons of whichever of the given asset properties are set, in one row. */
@Composable
fun AssetIcons(
    ageRating: AgeRating?,
    recordingStatus: RecordingStatus?,
    resolution: ResolutionType?,
    playableIcon: AssetIcon?,
    deleteProtectedIcon: AssetIcon?,
    modifier: Modifier = Modifier,
) {
    // The icons keep this order: age rating, recording status, resolution, playable,
    // delete-protected. Nulls are dropped, so callers pass null for the properties their variant
    // does not show.
    val icons = listOfNotNull(
        ageRating?.assetIcon,
        recordingStatus?.getAssetIcon(),
        resolution?.assetIcon,
        playableIcon,
        deleteProtectedIcon,
    )
    DetailIconRow(icons, DetailStyle.iconSpacing, modifier)
}

/** The icons of the parental [ratings] of an asset. */
@Composable
fun ParentalIcons(
    ratings: ImmutableList<ParentalRating>?,
    spaceBetween: Dp = DetailStyle.iconSpacing,
    modifier: Modifier = Modifier,
) {
    // Null ratings become an empty list, which DetailIconRow renders as nothing.
    DetailIconRow(ratings.orEmpty().map { it.assetIcon }, spaceBetween, modifier)
}

@Composable
private fun DetailIconRow(icons: List<AssetIcon>, spaceBetween: Dp, modifier: Modifier = Modifier) {
    // Returning before the Row means no empty row is laid out, and the caller's modifier is not
    // applied at all.
    if (icons.isEmpty()) return
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spaceBetween),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icons are decorative (no content description), and all of them are drawn at the same
        // size and tinted neutral whatever their own drawable colours are.
        icons.forEach { icon ->
            Icon(
                painter = painterResource(id = icon.drawable),
                contentDescription = null,
                modifier = Modifier.size(DetailStyle.detailIconSize),
                tint = currentAppColors.neutral,
            )
        }
    }
}

/** Episode and schedule line of a detail (what follows the title). */
@Composable
fun DetailEpisodeMetaInfo(detailInfo: DetailInfo, modifier: Modifier = Modifier) {
    // Detail variants other than Epg and Vod render nothing here.
    when (detailInfo) {
        is DetailInfo.Epg -> DetailEpisodeMetaInfoEpg(
            detailInfo.episodeTitle,
            detailInfo.seasonNumber,
            detailInfo.episode,
            detailInfo.scheduleInfo,
            detailInfo.recordingStatus,
            detailInfo.playableIcon,
            detailInfo.deleteProtectedIcon,
            modifier,
        )
        is DetailInfo.Vod -> DetailEpisodeMetaInfoVod(
            episodeTitle = detailInfo.episodeTitle,
            seasonNumber = detailInfo.seasonNumber,
            episode = detailInfo.episode,
            ageRating = detailInfo.ageRating,
            resolution = detailInfo.resolution,
            modifier = modifier,
        )
        else -> Unit
    }
}

@Composable
private fun EpisodeLine(episodeTitle: String?, seasonNumber: Int, episode: Int, modifier: Modifier = Modifier) {
    // An empty episode title counts as absent. Example in preview: season 1, episode 6 and title
    // "Pilot" give "S1 E6  •  Pilot", and season 0, episode 0 and title "" give no Text at all.
    val parts = listOfNotNull(formatSeasonEpisode(seasonNumber, episode), episodeTitle?.ifEmpty { null })
    if (parts.isEmpty()) return
    Text(
        text = parts.joinToString("  \u2022  "),
        style = currentAppFontStyle.title2,
        modifier = modifier,
        color = currentAppColors.neutral,
    )
}

@Composable
fun DetailEpisodeMetaInfoEpg(
    episodeTitle: String?,
    seasonNumber: Int,
    episode: Int,
    scheduleInfo: ScheduleInfo?,
    recordingStatus: RecordingStatus?,
    playableIcon: AssetIcon?,
    deleteProtectedIcon: AssetIcon?,
    modifier: Modifier = Modifier,
) {
    // Epg stacks the episode line above a row that holds the schedule text and the status icons.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(DetailStyle.iconSpacing)) {
        EpisodeLine(episodeTitle, seasonNumber, episode)
        Row(
            horizontalArrangement = Arrangement.spacedBy(DetailStyle.iconSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (scheduleInfo != null) {
                // The single schedule string goes through joinToAnnotatedString, but only the text
                // of the result reaches Text, so any span styling in it is not shown.
                val schedule = listOf(formatScheduleInfo(scheduleInfo))
                    .joinToAnnotatedString(block = DetailEpisodeMetaInfoDetailEpisodeMetaInfoClosure2x1x1)
                Text(text = schedule.text, style = currentAppFontStyle.label, color = currentAppColors.accentText)
            }
            // Age rating and resolution are passed as null, so this row shows at most the
            // recording, playable and delete-protected icons.
            AssetIcons(null, recordingStatus, null, playableIcon, deleteProtectedIcon)
        }
    }
}

@Composable
fun DetailEpisodeMetaInfoVod(
    episodeTitle: String?,
    seasonNumber: Int,
    episode: Int,
    ageRating: AgeRating?,
    resolution: ResolutionType?,
    modifier: Modifier = Modifier,
) {
    // Unlike Epg, Vod puts the episode line and its icons side by side in one row.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(DetailStyle.iconSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        EpisodeLine(episodeTitle, seasonNumber, episode)
        AssetIcons(ageRating, null, resolution, null, null)
    }
}

/** Channel, year, duration and genres of a detail, with its age, accessibility or parental icons. */
@Composable
fun DetailEpisodeMetaInfo2(detailInfo: DetailInfo, modifier: Modifier = Modifier) {
    // Epg reads the channel from scheduleInfo, so a detail without a schedule shows no channel.
    // Epg shows age and accessibility icons, while Vod shows parental rating icons.
    when (detailInfo) {
        is DetailInfo.Epg -> DetailEpisodeMetaInfo2Epg(
            channelName = detailInfo.scheduleInfo?.channelName,
            genres = detailInfo.genres,
            productionYear = detailInfo.productionYear,
            duration = detailInfo.duration,
            ageRating = detailInfo.ageRating,
            accessibilityOptions = detailInfo.accessibilityOptions,
            modifier = modifier,
        )
        is DetailInfo.Vod -> DetailEpisodeMetaInfo2Vod(
            genres = detailInfo.genres,
            productionYear = detailInfo.productionYear,
            duration = detailInfo.duration,
            parentalRatings = detailInfo.parentalRatings,
            modifier = modifier,
        )
        else -> Unit
    }
}

@Composable
private fun MetaInfoText(parts: List<String>, modifier: Modifier = Modifier) {
    // An empty parts list emits nothing, not even an empty TextOrHide.
    if (parts.isEmpty()) return
    TextOrHide(
        text = parts.joinToAnnotatedString(block = DetailEpisodeMetaInfo2DetailEpisodeMetaInfo2Closure2x1),
        color = currentAppColors.neutralInactive,
        style = currentAppFontStyle.label,
        modifier = modifier,
    )
}

@Composable
fun DetailEpisodeMetaInfo2Epg(
    channelName: String?,
    genres: ImmutableList<String>,
    productionYear: Int?,
    duration: Duration?,
    ageRating: AgeRating?,
    accessibilityOptions: ImmutableList<AccessibilityOption>?,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(DetailStyle.iconSpacing)) {
        // The channel name, when present, comes first, followed by whatever
        // DetailUtil.formatVodMetaInfo2 returns for the genres, year and duration.
        MetaInfoText(listOfNotNull(channelName) + DetailUtil.formatVodMetaInfo2(genres, productionYear, duration))
        // The age rating icon comes first, then one icon per accessibility option; null options
        // count as none.
        DetailIconRow(
            listOfNotNull(ageRating?.assetIcon) + accessibilityOptions.orEmpty().map { it.assetIcon },
            DetailStyle.iconSpacing,
        )
    }
}

@Composable
fun DetailEpisodeMetaInfo2Vod(
    genres: ImmutableList<String>,
    productionYear: Int?,
    duration: Duration?,
    parentalRatings: ImmutableList<ParentalRating>?,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(DetailStyle.iconSpacing)) {
        // Vod has no channel, so the line holds only the formatted genres, year and duration.
        MetaInfoText(DetailUtil.formatVodMetaInfo2(genres, productionYear, duration))
        ParentalIcons(parentalRatings)
    }
}

/** Directors and actors, side by side (each at most half the width) when both are known. */
@Composable
fun DetailCreditSection(credits: Credits, modifier: Modifier = Modifier) {
    val inPreview = LocalInspectionMode.current
    BoxWithConstraints(modifier = modifier) {
        // The width limit is taken as the plain float value of the dp constraint and handed to the
        // width modifier below.
        val totalMaxWidth = maxWidth.value
        // A column is bounded only when both groups are present; a single group gets the other
        // modifier.
        val both = credits.directors.isNotEmpty() && credits.actors.isNotEmpty()
        Row(horizontalArrangement = Arrangement.spacedBy(DetailStyle.buttonSpacing * 2)) {
            // The groups come in the order directors, then actors. Groups with no names are
            // filtered out, so credits with neither leave the Row empty.
            listOf(
                (if (inPreview) "Directors" else Translation.detailDirectors) to credits.directors,
                (if (inPreview) "Actors" else Translation.detailActors) to credits.actors,
            ).filter { it.second.isNotEmpty() }.forEach { (label, names) ->
                Column(
                    modifier = Modifier.conditional(
                        both,
                        DetailCreditSectionDetailCreditSectionClosure2x1x1x1(totalMaxWidth),
                        DetailCreditSectionDetailCreditSectionClosure2x1x2,
                    ),
                    verticalArrangement = Arrangement.spacedBy(DetailStyle.iconSpacing / 2),
                ) {
                    Text(text = label, style = currentAppFontStyle.label, color = currentAppColors.neutralInactive)
                    // Names are joined with ", ", so the list shows as one text and may wrap
                    // within its column.
                    Text(text = names.joinToString(", "), style = currentAppFontStyle.text, color = currentAppColors.neutral)
                }
            }
        }
    }
}
