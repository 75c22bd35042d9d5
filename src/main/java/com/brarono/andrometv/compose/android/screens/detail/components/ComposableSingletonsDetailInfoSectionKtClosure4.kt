package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable
import com.brarono.andrometv.compose.android.screens.detail.detailInfoVodPreviewData

internal val ComposableSingletonsDetailInfoSectionKtClosure4: @Composable () -> Unit = { DetailInfoSection(data = detailInfoVodPreviewData, showFavorite = false, showRecord = true, showEdit = null, showProgress = true, epgSection = ComposableSingletonsDetailInfoSectionKtClosure3, onFavoriteClick = {}, onRecordClick = {}, onProgramListClick = {}) }
