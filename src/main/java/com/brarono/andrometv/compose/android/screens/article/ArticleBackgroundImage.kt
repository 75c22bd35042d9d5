package com.brarono.andrometv.compose.android.screens.article

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/**
 * Displays a full-size background image for an article, with optional horizontal and vertical gradients.
 *
 * This composable loads an image using Coil and applies up to three gradient overlays:
 * 1. A fixed vertical gradient with transparency (always applied)
 * 2. An optional custom vertical gradient (via [verticalGradientBuilder])
 * 3. An optional horizontal gradient (via [horizontalGradientBuilder]) that depends on image width
 *
 * The image is cropped to fill the available space and centered.
 *
 * @param imageUrl The URL of the background image to load
 * @param modifier Modifier applied to the root `Box` container
 * @param horizontalGradientBuilder Optional builder that returns a horizontal [Brush] based on the image width.
 *                                  The lambda receives the drawn image width and can return null to disable it.
 * @param verticalGradientBuilder Optional builder that returns a vertical [Brush]. Returns null by default.
 * @param content Additional composable content to overlay on top of the image background
 */
@Composable
fun ArticleBackgroundImage(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    horizontalGradientBuilder: (Float) -> Brush? = { null },
    verticalGradientBuilder: () -> Brush? = { null },
    content: @Composable BoxScope.() -> Unit
) {
    // Box stacks children in order, so content() placed after the image draws on top of it.
    Box(modifier = modifier) {
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier =
                Modifier
                    .fillMaxSize()
                    .drawWithCache {
                        // Builders run here, not in the cache block, so they are called on every
                        // draw with the current size.
                        onDrawWithContent {
                            // Overlays follow drawContent so they cover the image; each later
                            // drawRect covers earlier ones, leaving the static fade on top.
                            // size.width is the drawn area's width.
                            drawContent()

                            // Horizontal gradient (dependent of image width)
                            horizontalGradientBuilder(size.width)?.let { brush ->
                                drawRect(brush = brush)
                            }

                            // Optional custom vertical gradient
                            verticalGradientBuilder()?.let { brush ->
                                drawRect(brush = brush)
                            }

                            // Static vertical gradient
                            drawRect(brush = fadingGradientBrush)
                        }
                    },
            contentScale = ContentScale.Crop
        )
        // Additional content overlaid on the background image
        content()
    }
}

/**
 * One brush shared by all calls. Alpha rises from 0.53 at the top to 0.67 at the bottom.
 */
private val fadingGradientBrush = Brush.verticalGradient(
    0f to Color.Black.copy(alpha = 0.53f),
    1f to Color.Black.copy(alpha = 0.67f)
)
