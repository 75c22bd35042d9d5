/*
 * Shows an article title as a Text using the theme's large title font style and neutral color,
 * with an optional modifier from the caller.
 */
package com.brarono.andrometv.compose.android.screens.article

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

@Composable
fun ArticleTitle(
    title: String,
    modifier: Modifier = Modifier
) {
    // The arguments are passed by position, so reordering them would change which Text parameter
    // each one binds to.
    Text(
        title,
        currentAppFontStyle.largeTitle,
        modifier,
        currentAppColors.neutral
    )
}
