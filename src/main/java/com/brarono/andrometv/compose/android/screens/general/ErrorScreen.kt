/*
 * Renders one error as a line of themed text centred in the whole available area. The caller's
 * modifier is extended, not replaced, so callers can add their own layout on top.
 */
package com.brarono.andrometv.compose.android.screens.general

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation

/**
 * Full screen message of the translated [error].
 */
@Composable
fun ErrorScreen(
    error: ErrorResponse,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.fillMaxSize().padding(AppStyle.bodyMargin),
        contentAlignment = Alignment.Center,
    ) {
        // Translation.getError turns the ErrorResponse into the shown string during composition,
        // so the text is whatever the translation returns for that error.
        Text(
            text = Translation.getError(error),
            style = currentAppFontStyle.title2,
            color = currentAppColors.neutral,
        )
    }
}
