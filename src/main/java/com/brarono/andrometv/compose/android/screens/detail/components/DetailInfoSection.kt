/*
 * Builds the information column of a detail screen for one DetailInfo item: title, optional
 * playback controls, action row, an optional price block, a description area and a trailing meta
 * block. DetailInfoSection decides which parts to show by checking the runtime type of detailInfo,
 * so one entry point serves each kind of item. The three previews render it on a 720p TV device
 * with sample EPG, VOD and bundle data, and their callbacks do nothing.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.screens.detail.components.epg.DetailRecordingMessageSection
import com.brarono.andrometv.compose.android.screens.detail.detailInfoBundlePreviewData
import com.brarono.andrometv.compose.android.screens.detail.detailInfoEpgPreviewData
import com.brarono.andrometv.compose.android.screens.detail.detailInfoVodPreviewData
import com.brarono.andrometv.compose.android.screens.detail.components.vod.DetailDescriptionVod
import com.brarono.andrometv.compose.android.theme.AppTheme
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.view.model.detail.DetailButtonType
import com.brarono.andrometv.view.model.detail.DetailInfo
import com.brarono.andrometv.view.model.detail.DetailPriceInfo

/**
 * Two-line limit shared by the VOD description and the generic description, so both branches cut
 * off the text at the same length.
 */
const val MAX_DESCRIPTION_LINES = 2

/**
 * isFavorite and hasReminder are passed unchanged to DetailActionRow. This section never checks
 * them, so null is handled there.
 */
@Composable
fun DetailInfoSection(
    detailInfo: DetailInfo,
    isLandscape: Boolean,
    isFavorite: Boolean?,
    hasReminder: Boolean?,
    showPlaybackControls: Boolean,
    playControls: @Composable () -> Unit,
    onButtonClicked: (detailButtonType: DetailButtonType) -> Unit,
    onFavoriteClicked: () -> Unit,
    onShareClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied before the 28dp vertical padding. Child rows are also
    // spaced 28dp apart.
    Column(
        modifier = modifier
            .padding(horizontal = 0.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.spacedBy(28.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        DetailTitle(detailInfo.title)
        // The playControls slot is called only when both flags are true. For example, landscape
        // with showPlaybackControls false shows nothing here, and portrait never shows the
        // controls from this section.
        if (isLandscape && showPlaybackControls) playControls()
        DetailActionRow(
            isFavorite = isFavorite,
            hasReminder = hasReminder,
            buttons = detailInfo.buttons,
            onActionButtonClicked = onButtonClicked,
            onShareButtonClicked = onShareClicked,
            onFavoriteButtonClicked = onFavoriteClicked,
        )
        // This check stands apart from the Vod/else branch below. An item that is a
        // DetailPriceInfo gets the price block whatever kind of item it is.
        if (detailInfo is DetailPriceInfo) {
            DetailPriceSection(
                formattedPrices = detailInfo.formattedPrices,
                highestResolution = detailInfo.resolution,
                minimumAge = detailInfo.ageRating,
                subscriptionMessage = detailInfo.subscriptionMessage,
                availableUntilMessage = detailInfo.availableUntilMessage,
                includedInBundleMessage = detailInfo.includedInBundleMessage,
            )
        }
        // The smart cast gives access to the VOD-only season and episode numbers. Every other item
        // type takes the else branch and its generic meta, blackout and description parts.
        if (detailInfo is DetailInfo.Vod) {
            DetailDescriptionVod(
                description = detailInfo.shortOrLongDescription,
                seasonNumber = detailInfo.seasonNumber,
                episodeNumber = detailInfo.episode,
                maxLines = MAX_DESCRIPTION_LINES,
            )
        } else {
            DetailEpisodeMetaInfo(detailInfo)
            // Only EPG items can add a recording message, and only when it is non-null. The local
            // val lets the null check smart-cast the value for the call.
            if (detailInfo is DetailInfo.Epg) {
                val recordingMessage = detailInfo.recordingMessage
                if (recordingMessage != null) {
                    DetailRecordingMessageSection(recordingMessage)
                }
            }
            DetailBlackoutMessage(detailInfo)
            DetailDescription(detailInfo.shortOrLongDescription, maxLines = MAX_DESCRIPTION_LINES)
        }

        // This runs for every item type after either branch, so it is always the last row.
        DetailEpisodeMetaInfo2(detailInfo)
    }
}

/**
 * showPlaybackControls is false, so the accent bar is never drawn even though isLandscape is true.
 */
@Preview(device = Devices.TV_720p)
@Composable
private fun DetailInfoSectionEpgPreview() {
    Theme {
        DetailInfoSection(
            detailInfo = detailInfoEpgPreviewData,
            isLandscape = true,
            isFavorite = false,
            hasReminder = false,
            showPlaybackControls = false,
            playControls = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                        .background(AppTheme.colors.accent)
                )
            },
            onButtonClicked = {},
            onFavoriteClicked = {},
            onShareClicked = {},
        )
    }
}

/**
 * Both flags are true here, so the 24dp accent bar appears between the title and the action row.
 */
@Preview(device = Devices.TV_720p)
@Composable
private fun DetailInfoSectionVodPreview() {
    Theme {
        DetailInfoSection(
            detailInfo = detailInfoVodPreviewData,
            isLandscape = true,
            isFavorite = false,
            hasReminder = null,
            showPlaybackControls = true,
            playControls = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                        .background(AppTheme.colors.accent)
                )
            },
            onButtonClicked = {},
            onFavoriteClicked = {},
            onShareClicked = {},
        )
    }
}

/**
 * Both flags are true, but playControls is empty, so nothing is drawn in that spot. isFavorite and
 * hasReminder are both null.
 */
@Preview(device = Devices.TV_720p)
@Composable
private fun DetailInfoSectionBundlePreview() {
    Theme {
        DetailInfoSection(
            detailInfo = detailInfoBundlePreviewData,
            isLandscape = true,
            isFavorite = null,
            hasReminder = null,
            showPlaybackControls = true,
            playControls = {},
            onButtonClicked = {},
            onFavoriteClicked = {},
            onShareClicked = {},
        )
    }
}
