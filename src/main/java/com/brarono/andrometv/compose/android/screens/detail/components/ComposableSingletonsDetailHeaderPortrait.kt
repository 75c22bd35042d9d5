package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsDetailHeaderPortraitKt {
    internal val lambda_1: @Composable () -> Unit = { DetailHeaderPortrait(posterUrl = "placeholder", blurRadius = 0.7f, showEdit = true, onEditClick = {}, isFavorite = false) }

    internal val lambda_2: @Composable () -> Unit = { DetailHeaderPortrait(posterUrl = "placeholder", blurRadius = 0.7f, showEdit = true, onEditClick = {}, isFavorite = true) }
}
