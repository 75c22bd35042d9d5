package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TileMode

import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.util.PreviewTablet

/**
 * Landscape header: the poster fades into the background along its left and bottom edges.
 */
@Composable
fun DetailHeaderLandscape(
    imageUrl: String?,
    modifier: Modifier = Modifier,
) {
    // Brushes are built from the measured size, so the fades scale with it. For example, a
    // 1280×800 header fades over x 0–448 and y 800–640. Clamp keeps everything past those ends
    // fully transparent.
    DetailPosterImage(
        imageUrl = imageUrl,
        modifier = modifier,
        horizontalGradientBuilder = ::horizontalGradientBuilderLandscape,
        verticalGradientBuilder = ::verticalGradientBuilderLandscape,
    )
}

// Fades the background colour out upwards, from the bottom edge to 80% of the height.
private fun verticalGradientBuilderLandscape(height: Float) =
    Brush.verticalGradient(
        0f to currentAppColors.background,
        1f to currentAppColors.background.copy(alpha = 0f),
        startY = height,
        endY = height * 0.8f,
        tileMode = TileMode.Clamp,
    )

// Fades the background colour out from the left edge over the first 35% of the width.
private fun horizontalGradientBuilderLandscape(width: Float) =
    Brush.horizontalGradient(
        0f to currentAppColors.background,
        1f to currentAppColors.background.copy(alpha = 0f),
        startX = 0f,
        endX = width * 0.35f,
        tileMode = TileMode.Clamp,
    )

@PreviewTablet
@Composable
private fun DetailHeaderLandscapePreview() {
    Theme {
    }
}
