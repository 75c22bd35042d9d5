/*
 * Holds fixed layout values for the article screen: gradient fractions, poster aspect ratio,
 * button size and spacing, page indicator heights and paddings.
 */
package com.brarono.andrometv.compose.android.screens.article

import androidx.compose.ui.unit.dp

object ArticleStyle {
    const val articlePosterGradientStart = 0.6f
    const val articlePosterGradientEnd = 1f
    const val posterImageAspectRatio = 3f

    val buttonHeight = 40.dp
    val buttonWidth = 180.dp
    val buttonSpacing = 10.dp

    val pageIndicatorBottomPadding = 30.dp
    val pageIndicatorActiveHeight = 8.dp
    val pageIndicatorInactiveHeight = 4.dp

    val pageContentBottomPadding = 100.dp
}
