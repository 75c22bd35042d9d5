/*
 * Wraps any composable content in the app theme, on a surface that fills the available space and
 * is painted with the theme's background color.
 */
package com.brarono.andrometv.compose.android.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors

@Composable
fun ThemedSurface(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) =
    Theme {
        // fillMaxSize is chained after the caller's modifier, so the surface fills whatever space
        // is left once the caller's constraints apply.
        Surface(
            modifier = modifier.fillMaxSize(),
            color = currentAppColors.background,
        ) {
            content()
        }
    }
