/*
 * Shows an indeterminate spinner in the accent colour, centred in the available space.
 */
package com.brarono.andrometv.compose.android.screens.general

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.theme.currentAppColors

/**
 * Full screen progress spinner shown while content loads.
 */
@Composable
fun LoadingScreen(modifier: Modifier = Modifier) {
    // fillMaxSize takes the whole area, then wrapContentSize shrinks the indicator back to its own
    // size and centres it there.
    CircularProgressIndicator(
        modifier = modifier.fillMaxSize().wrapContentSize(),
        color = currentAppColors.accent,
    )
}
