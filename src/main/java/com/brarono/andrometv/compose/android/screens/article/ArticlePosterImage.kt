/*
 * Shows an article's poster across the full width at a fixed aspect ratio, cropped to fill that
 * box and faded toward its bottom by a vertical gradient mask; there is no image when the url is
 * null or empty.
 */
package com.brarono.andrometv.compose.android.screens.article

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale

import coil.compose.AsyncImage

import com.brarono.andrometv.compose.android.util.extensions.fadingEdge

/**
 * Built once at file level, not on each composition: black at articlePosterGradientStart, changing
 * to transparent at articlePosterGradientEnd.
 */
private val posterFadeBrush = Brush.verticalGradient(
    ArticleStyle.articlePosterGradientStart to Color.Black,
    ArticleStyle.articlePosterGradientEnd to Color.Transparent,
)

/**
 * The poster across the top of an article page, fading out at its bottom; nothing without a url.
 */
@Composable
fun ArticlePosterImage(
    posterImageUrl: String?,
    modifier: Modifier = Modifier,
) {
    // An empty url is treated like null, so no image request is made and nothing takes space.
    if (posterImageUrl.isNullOrEmpty()) return
    AsyncImage(
        model = posterImageUrl,
        contentDescription = null,
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(ArticleStyle.posterImageAspectRatio)
            .fadingEdge(posterFadeBrush),
        contentScale = ContentScale.Crop,
    )
}
