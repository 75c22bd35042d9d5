/*
 * Turns a model ribbon container into RibbonData, mapping the container type to a card style and
 * each model asset into a RibbonAsset that carries that style. Overloaded private convert methods
 * handle the container, its type, each asset and each detail, and create is the only public entry.
 * A null container yields null rather than empty data.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonContainerType

import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.streaming.resolutionType

class RibbonDataFactory {

    fun create(ribbon: RibbonContainer?): RibbonData? {
        return convert(ribbon)
    }

    private fun convert(ribbon: RibbonContainer?): RibbonData? {
        if (ribbon == null) return null

        val data = RibbonData()
        data.ribbonCardStyle = convert(ribbonContainerType = ribbon.type)
        data.nextPageAvailable = ribbon.nextPage
        // The style is set first because every item is built with data.ribbonCardStyle, so all
        // cards share the container's orientation.
        data.items = ribbon.items.map { convert(it, data.ribbonCardStyle) }
        return data
    }

    private fun convert(ribbonContainerType: RibbonContainerType): RibbonCardStyle = when (ribbonContainerType) {
        RibbonContainerType.PORTRAIT -> RibbonCardStyle.PORTRAIT
        RibbonContainerType.LANDSCAPE -> RibbonCardStyle.LANDSCAPE
    }

    private fun convert(ribbonAsset: be.brarono.models.RibbonAsset, style: RibbonCardStyle): RibbonAsset {
        val detail = convert(ribbonAsset.asset)
        val method = ActionMethod.fromActionMethod(ribbonAsset.method)
        // No resolvement request is attached, so needsResolvement is false for every card this
        // factory builds.
        val asset = RibbonAsset(detail, method, style)
        asset.resources = ribbonAsset.resources.map { convert(it) }
        asset.channels = ribbonAsset.channels
        return asset
    }

    private fun convert(detail: be.brarono.models.RibbonDetail): RibbonDetail = RibbonDetail(
        type = detail.type,
        id = detail.id
    ).also { result ->
        result.image = detail.image
        result.subType = detail.subType
        result.season = detail.season
        result.episode = detail.episode
        result.title = detail.title
        result.adult = detail.adult
        result.seriesId = detail.seriesId
        result.episodeTitle = detail.episodeTitle
        result.actionExtra = ActionExtraProvider.provide(detail.type, detail.actionExtra)
        result.synopsis = detail.synopsis
        result.productionYear = detail.productionYear
        result.minimumAge = detail.minimumAge
        result.score = detail.score
        result.operatorScore = detail.operatorScore
        // A missing resolution stays null instead of being mapped.
        result.resolution = detail.resolution?.resolutionType
        result.genres = detail.genres
        result.duration = detail.duration
        // Falls back to the list image when no detail image is given, e.g. a null detailImage with
        // image set gives image for both fields.
        result.detailImage = detail.detailImage ?: detail.image
    }
}
