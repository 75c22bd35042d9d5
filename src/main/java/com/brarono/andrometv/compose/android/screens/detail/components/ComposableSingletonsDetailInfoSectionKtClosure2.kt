package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable
import com.brarono.andrometv.compose.android.screens.detail.detailInfoEpgPreviewData

internal val ComposableSingletonsDetailInfoSectionKtClosure2: @Composable () -> Unit = { DetailInfoSection(data = detailInfoEpgPreviewData, showFavorite = false, showRecord = true, showEdit = true, showProgress = true, epgSection = ComposableSingletonsDetailInfoSectionKtClosure, onFavoriteClick = {}, onRecordClick = {}, onProgramListClick = {}) }
