/*
 * Builds the portrait header of the detail screen: a full-width box that draws the poster image
 * and can layer playback controls over its bottom edge. The poster gets a gradient builder that
 * takes a height and returns a brush in the app background colour. Two previews show the header
 * with the controls hidden and shown.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TileMode

import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.util.PreviewPhone

@Composable
fun DetailHeaderPortrait(
    imageUrl: String?,
    progress: Float? = null,
    canShowPlayButton: Boolean = false,
    onClickPlay: () -> Unit = {},
    showPlaybackControls: Boolean,
    modifier: Modifier = Modifier
) {
    Box(
        modifier.fillMaxWidth()
    ) {
        // The poster is the first child, so any later child of the Box paints over it.
        DetailPosterImage(imageUrl, verticalGradientBuilder = ::verticalPosterGradientBuilder)
        // progress, canShowPlayButton and onClickPlay are used only when this flag is true.
        if (showPlaybackControls) {
            DetailPlaybackControls(
                progress,
                canShowPlayButton,
                onClickPlay,
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = AppStyle.bodyMargin)
            )
        }
    }
}

// Fades the poster from the background colour at the bottom to transparent halfway up.
private fun verticalPosterGradientBuilder(height: Float): Brush {
    val backgroundColor = currentAppColors.background
    // Stops are fractions from startY to endY. For a height of 1000, alpha is 1 at y=1000, 0.51 at
    // the 0.35 stop (y=825) and 0 at y=500. Clamp keeps the region above y=500 fully transparent.
    return Brush.verticalGradient(
        0f to backgroundColor.copy(alpha = 1f),
        0.14f to backgroundColor.copy(alpha = 0.76f),
        0.35f to backgroundColor.copy(alpha = 0.51f),
        0.57f to backgroundColor.copy(alpha = 0.24f),
        0.77f to backgroundColor.copy(alpha = 0.1f),
        1f to backgroundColor.copy(alpha = 0f),
        startY = height,
        endY = height * 0.5f,
        tileMode = TileMode.Clamp
    )
}

@PreviewPhone
@Composable
private fun DetailHeaderPortraitPreviewWithoutPlaybackControls() {
    // Both previews pass a null image URL and differ only in showPlaybackControls.
    Theme {
        DetailHeaderPortrait(
            imageUrl = null, showPlaybackControls = false
        )
    }
}

@PreviewPhone
@Composable
private fun DetailHeaderPortraitPreviewWithPlayBackControls() {
    Theme {
        DetailHeaderPortrait(
            imageUrl = null, showPlaybackControls = true
        )
    }
}
