/*
 * Stacks a season and episode label above the description of a VOD, spaced by half of
 * DetailStyle.iconSpacing.
 */
package com.brarono.andrometv.compose.android.screens.detail.components.vod

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.screens.detail.DetailStyle
import com.brarono.andrometv.compose.android.screens.detail.components.DetailDescription
import com.brarono.andrometv.compose.android.screens.detail.components.formatSeasonEpisode
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

/** Season and episode above the description of a VOD. */
@Composable
fun DetailDescriptionVod(
    description: String?,
    seasonNumber: Int,
    episodeNumber: Int,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(DetailStyle.iconSpacing / 2)) {
        // The label uses the accent text colour and the label font; TextOrHide drops it when
        // formatSeasonEpisode yields null or empty text, leaving only the description.
        TextOrHide(
            text = formatSeasonEpisode(seasonNumber, episodeNumber),
            color = currentAppColors.accentText,
            style = currentAppFontStyle.label,
        )
        // maxLines limits only the description; the season and episode label has no line limit.
        DetailDescription(description, maxLines = maxLines)
    }
}

