/*
 * Turns a DateUtil.RelativeDate into display text by delegating to relativeDatePreviewProvider and
 * returning its result unchanged.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import com.brarono.tv.androidlib.core.util.time.DateUtil

internal object DetailEpisodeMetaInfoFormatScheduleInfoRelativeDateTranslationProviderClosure: (DateUtil.RelativeDate) -> String {
    override fun invoke(date: DateUtil.RelativeDate) = relativeDatePreviewProvider(date)
}
