/*
 * Stores two composable lambdas drawing the portrait detail header with the same fixed URL, 0.7f
 * progress, play button allowed and a no-op click handler.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsDetailHeaderPortraitKt {
    internal val lambda_1: @Composable () -> Unit = { DetailHeaderPortrait(imageUrl = "placeholder", progress = 0.7f, canShowPlayButton = true, onClickPlay = {}, showPlaybackControls = false) }

    /**
     * Differs from lambda_1 only in passing showPlaybackControls = true.
     */
    internal val lambda_2: @Composable () -> Unit = { DetailHeaderPortrait(imageUrl = "placeholder", progress = 0.7f, canShowPlayButton = true, onClickPlay = {}, showPlaybackControls = true) }
}
