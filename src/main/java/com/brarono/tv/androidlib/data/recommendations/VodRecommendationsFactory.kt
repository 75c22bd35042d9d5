/*
 * Builds the recommendation and episode rows shown on a VOD detail page, all in portrait card
 * style. The seasons of a VodDetail become either one tabbed row with a tab per season or a list
 * of separate season ribbons, each backed by a season-episodes request. The others-liked and
 * similar rows follow the base class flow. The row is built here but reaches callers only through
 * onRowInitialized, once its first page has items.
 */
package com.brarono.tv.androidlib.data.recommendations

import be.brarono.models.AssetType
import be.brarono.models.VodAsset
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.ribbon.RibbonCallFactory
import com.brarono.tv.androidlib.core.ribbon.VodOthersLikedRibbonCallFactory
import com.brarono.tv.androidlib.core.ribbon.VodSeasonEpisodesCallFactory
import com.brarono.tv.androidlib.core.ribbon.VodSimilarRibbonCallFactory
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.tabdata.TabRowItem
import com.brarono.tv.androidlib.data.custompage.cms.tabdata.TabRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle

/**
 * Factory to create recommendation ribbons for vods.
 */
open class VodRecommendationsFactory : RecommendationsFactory() {

    companion object {
        private val style = RibbonCardStyle.PORTRAIT
    }

    /**
     * Returns null when there is no detail or when it has no seasons, so callers can drop the
     * tabbed episodes row.
     */
    fun createEpisodes(title: TrnKey, vodDetail: VodDetail?) : CmsRow? {
        vodDetail ?: return null
        return convert(title, vodDetail)
    }

    /**
     * Gives one ribbon per season, in season order; a null detail or a null season list gives an
     * empty list.
     */
    fun createEpisodes(vodDetail: VodDetail?) : List<CmsRowRibbon>{
        return vodDetail
            ?.run { seasons }
            ?.map { createSeasonRibbon(it) }
            ?: emptyList()
    }

    /**
     * Each season ribbon uses the episodes-ribbon properties bundle and a request keyed by the
     * season's asset id.
     */
    private fun createSeasonRibbon(season : VodAsset) : CmsRowRibbon {
        return CmsRowRibbon().apply {
            val seasonId = season.assetId
            val ribbonCallFactory = VodSeasonEpisodesCallFactory(seasonId)
            val request = RibbonRequest(ribbonCallFactory)

            title = SeriesUtil.getDetailSeasonTitle(season)
            properties = GlobalSettingsManager.propertiesBundleEpisodesRibbon
            this.request = request
            style = VodRecommendationsFactory.style
            message = Translation.ribbonNoContentForPlatform
        }
    }

    /**
     * Only the request is returned, for the caller to execute; the row itself is handed back
     * through onRowInitialized.
     */
    override fun createOthersLikedRow(title: TrnKey, assetType: AssetType, id: String, onRowInitialized: (CmsRowRibbon) -> Unit): RibbonRequest {
        val ribbonCallFactory: RibbonCallFactory = VodOthersLikedRibbonCallFactory(assetType, id)
        val request = RibbonRequest(ribbonCallFactory)

        CmsRowRibbon().run {
            this.title = Translation.getTranslation(title)
            properties = GlobalSettingsManager.propertiesVodDetailOthersLikedRibbon
            this.request = request
            style = VodRecommendationsFactory.style

            setInitialDataRequestParameters(request, this, onRowInitialized)
        }

        return request
    }

    /**
     * Same shape as the others-liked row, but with the similar call factory and properties bundle.
     */
    override fun createSimilarRow(title: TrnKey, assetType: AssetType, id: String, onRowInitialized: (CmsRowRibbon) -> Unit): RibbonRequest {
        val ribbonCallFactory: RibbonCallFactory = VodSimilarRibbonCallFactory(assetType, id)
        val request = RibbonRequest(ribbonCallFactory)

        CmsRowRibbon().run {
            this.title = Translation.getTranslation(title)
            properties = GlobalSettingsManager.propertiesVodDetailSimilarRibbon
            this.request = request
            style = VodRecommendationsFactory.style

            setInitialDataRequestParameters(request, this, onRowInitialized)
        }

        return request
    }

    /**
     * Each season becomes a tab holding a not-yet-executed request for its episodes.
     */
    private fun convert(title: TrnKey, vodDetail: VodDetail): CmsRow? {

        val tabItemList: List<TabRowItem>? = vodDetail.seasons?.map { season ->
            val ribbonCallFactory = VodSeasonEpisodesCallFactory(season.assetId)
            return@map TabRowItem.create(SeriesUtil.getDetailSeasonTitle(season), RibbonRequest(ribbonCallFactory))
        }

        if (tabItemList.isNullOrEmpty()) {
            return null
        }

        // Opens on the tab of the detail's current season. For seasons [A, B, C] with seasonId B,
        // indexOfFirst gives 1 and activeTabIndex becomes 1. An index of 0, or -1 when the season
        // is not found, leaves the row's default tab.
        return TabRowRibbon.create(
            Translation.getTranslation(title),
            GlobalSettingsManager.propertiesVodDetailEpisodesRibbon,
            tabItemList,
            style
        ).also { recommendations ->
            vodDetail.seasons
                ?.indexOfFirst { it.assetId == vodDetail.seasonId }
                ?.takeIf { it > 0 }
                ?.let {
                    recommendations.activeTabIndex = it
                }

        }
    }
}
