/*
 * Shows an optional description through TextOrHide, in the neutral colour and text style, and
 * passes the caller's modifier along. maxLines defaults to Int.MAX_VALUE, so the line count is
 * unlimited unless a caller sets one. Text past that limit ends in an ellipsis.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

@Composable
fun DetailDescription(description: String?, modifier: Modifier = Modifier, maxLines: Int = Int.MAX_VALUE) {
    TextOrHide(
        text = description,
        color = currentAppColors.neutral,
        style = currentAppFontStyle.text,
        modifier = modifier,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines
    )
}
