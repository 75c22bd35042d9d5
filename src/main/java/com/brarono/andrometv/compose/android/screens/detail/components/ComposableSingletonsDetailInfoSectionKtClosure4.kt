/*
 * Stores a composable lambda that renders a landscape DetailInfoSection from
 * detailInfoVodPreviewData, not a favorite.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable
import com.brarono.andrometv.compose.android.screens.detail.detailInfoVodPreviewData

/**
 * Unlike Closure2, hasReminder is null rather than true or false, and playControls is the empty
 * Closure3 lambda.
 */
internal val ComposableSingletonsDetailInfoSectionKtClosure4: @Composable () -> Unit = { DetailInfoSection(detailInfo = detailInfoVodPreviewData, isLandscape = true, isFavorite = false, hasReminder = null, showPlaybackControls = true, playControls = ComposableSingletonsDetailInfoSectionKtClosure3, onButtonClicked = {}, onFavoriteClicked = {}, onShareClicked = {}) }
