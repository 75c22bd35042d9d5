/*
 * Stores a composable lambda that renders a landscape DetailInfoSection from
 * detailInfoEpgPreviewData, not a favorite, with a reminder set.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable
import com.brarono.andrometv.compose.android.screens.detail.detailInfoEpgPreviewData

/**
 * The controls slot gets the empty Closure lambda, so showPlaybackControls = true still draws
 * nothing there, and all three callbacks do nothing.
 */
internal val ComposableSingletonsDetailInfoSectionKtClosure2: @Composable () -> Unit = { DetailInfoSection(detailInfo = detailInfoEpgPreviewData, isLandscape = true, isFavorite = false, hasReminder = true, showPlaybackControls = true, playControls = ComposableSingletonsDetailInfoSectionKtClosure, onButtonClicked = {}, onFavoriteClicked = {}, onShareClicked = {}) }
