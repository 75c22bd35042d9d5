/*
 * Decides which action buttons the detail screen shows for a VOD asset. Each flag on VodDetail
 * maps directly to one translated button, and createActionButtons adds them in the fixed order
 * trailer, bundle, series. There is no global state, so the result depends only on the given
 * VodDetail.
 */
package com.brarono.andrometv.view.model.detail.buttons.factory

import com.brarono.andrometv.view.model.detail.DetailButton
import com.brarono.andrometv.view.model.detail.DetailButtonType
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.util.translation.Translation

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

object VodDetailButtonFactory {

    fun createActionButtons(vodDetail: VodDetail): ImmutableList<DetailButton> {
        return buildList {
            if (shouldShowTrailerButton(vodDetail)) {
                add(DetailButton(Translation.detailBtnTrailer, DetailButtonType.TRAILER))
            }
            if (shouldShowBundleButton(vodDetail)) {
                add(DetailButton(Translation.detailBtnBundle, DetailButtonType.BUNDLE))
            }
            if (shouldShowSeriesButton(vodDetail)) {
                add(DetailButton(Translation.detailBtnSeries, DetailButtonType.SERIES))
            }
        }.toImmutableList()
    }

    private fun shouldShowSeriesButton(vodDetail: VodDetail): Boolean {
        // A series button is offered whenever the asset carries a series id, whatever its value.
        return vodDetail.seriesId != null
    }

    private fun shouldShowTrailerButton(vodDetail: VodDetail): Boolean {
        return vodDetail.isTrailerAvailable
    }

    private fun shouldShowBundleButton(vodDetail: VodDetail): Boolean {
        return vodDetail.hasBundles
    }
}
