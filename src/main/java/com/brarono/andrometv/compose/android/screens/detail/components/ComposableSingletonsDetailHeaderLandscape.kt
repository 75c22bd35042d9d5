/*
 * Stores a composable lambda drawing the landscape detail header with a fixed "placeholder" image
 * URL.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsDetailHeaderLandscapeKt {
    internal val lambda_1: @Composable () -> Unit = { DetailHeaderLandscape(imageUrl = "placeholder") }
}
