/*
 * Loads a poster from a URL with Coil into a full-width 16:9 box, cropped to fill it, and can
 * paint up to two gradient overlays on top. Each builder takes the drawn width or height and
 * returns a Brush or null. The draw lambda is remembered per builder pair, so the cached draw
 * block changes only when a builder changes.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview

import coil.compose.AsyncImage

import com.brarono.andrometv.compose.android.theme.Theme

@Composable
fun DetailPosterImage(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    horizontalGradientBuilder: (Float) -> Brush? = { null },
    verticalGradientBuilder: (Float) -> Brush? = { null }
) {
    // Draws the optional gradient overlays on top of the image content.
    val gradientDraw: CacheDrawScope.() -> DrawResult = remember(
        horizontalGradientBuilder,
        verticalGradientBuilder
    ) {
        {
            onDrawWithContent {
                // The image is drawn first so the gradients land on top of it; reversing the order
                // would cover the gradients with the image.
                drawContent()
                // A null brush skips that rect, so with both default builders the image stays
                // plain. With no size given, drawRect covers the whole area; for example, a
                // 1600px-wide box is 900px tall, so the builders receive 1600f and 900f.
                horizontalGradientBuilder(size.width)?.let { brush -> drawRect(brush) }
                verticalGradientBuilder(size.height)?.let { brush -> drawRect(brush) }
            }
        }
    }

    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(DETAIL_POSTER_ASPECT_RATIO)
            .drawWithCache(onBuildDrawCache = gradientDraw),
        contentScale = ContentScale.Crop
    )
}

@Preview
@Composable
private fun PosterImagePreview() {
    Theme {
        DetailPosterImage(
            imageUrl = "null",
        )
    }
}

/**
 * Width over height, about 1.78, so aspectRatio derives the height from the full width.
 */
private const val DETAIL_POSTER_ASPECT_RATIO = 16f / 9f
