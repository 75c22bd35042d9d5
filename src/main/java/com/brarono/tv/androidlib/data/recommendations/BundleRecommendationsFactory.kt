package com.brarono.tv.androidlib.data.recommendations

import be.brarono.models.VodAsset

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.business.vod.VodBundleDetail
import com.brarono.tv.androidlib.core.ribbon.BundleAssetCallFactory
import com.brarono.tv.androidlib.core.ribbon.VodSeasonEpisodesCallFactory
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.tabdata.TabRowItem
import com.brarono.tv.androidlib.data.custompage.cms.tabdata.TabRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle

/**
 * Builds the recommendation ribbons for a VOD bundle.
 */
class BundleRecommendationsFactory : VodRecommendationsFactory() {

    companion object {

        /**
         * Every ribbon built here, tab row or plain, uses portrait cards.
         */
        private val style = RibbonCardStyle.PORTRAIT
    }

    // SECTION: Factory

    /**
     * Creates the list of ribbons for Android TV.
     * In case of a single asset series, this will return a tab row ribbon
     * with one tab per season.
     * Otherwise, this will return a list containing a single bundle asset
     * ribbon.
     */
    fun createAndroidTvOttOrStb(bundle: VodBundleDetail, title: String): List<CmsRow> {
        // A single asset series never gets the bundle asset ribbon.
        return if (bundle.isSingleAssetSeries()) {
            val ribbonProperties = GlobalSettingsManager.propertiesBundleEpisodesRibbon
            val tabRowItems = bundle.seasons
                ?.map { season ->
                    val callFactory = VodSeasonEpisodesCallFactory(season.assetId)
                    // Each tab has its own request, keyed by that season's assetId.
                    TabRowItem.create(SeriesUtil.getDetailSeasonTitle(season), RibbonRequest(callFactory))
                }
                ?: emptyList()
            // Null seasons still give one tab row ribbon, only with no tabs.
            listOf(TabRowRibbon.create(title, ribbonProperties, tabRowItems, style))
        } else {
            listOf(createCmsBundleAssetRibbon(bundle, title))
        }
    }

    /**
     * Creates the list of ribbons for non-TV.
     * In case of a single asset series, every season will get its own episodes
     * ribbon.
     * Otherwise, this will return a list containing a single bundle asset
     * ribbon.
     */
    fun createAndroid(bundle: VodBundleDetail): List<CmsRowRibbon> {
        return when {
            bundle.isSingleAssetSeries() -> {
                // Null seasons give an empty list here, so no ribbon at all, unlike the TV path.
                bundle.seasons
                    ?.map { season ->
                        createSeasonRibbon(season)
                    }
                    ?: emptyList()
            }

            else -> listOf(createCmsBundleAssetRibbon(bundle, null))
        }
    }

    // SECTION: Implementation

    private fun createCmsBundleAssetRibbon(bundle: VodBundleDetail, title: String?): CmsRowRibbon {
        // The bundle ribbon uses the bundle settings, while season ribbons use the episodes
        // settings.
        val ribbonProperties = GlobalSettingsManager.propertiesBundleRibbon
        val callFactory = BundleAssetCallFactory(bundle.bundleId)
        // createAndroid passes a null title, so its bundle ribbon has none.
        return CmsRowRibbon().also { ribbon ->
            ribbon.title = title
            ribbon.properties = ribbonProperties
            ribbon.request = RibbonRequest(callFactory)
            ribbon.style = style
        }
    }

    private fun createSeasonRibbon(season: VodAsset): CmsRowRibbon {
        // Same properties as the TV tab row, so both layouts share the episode ribbon settings.
        val ribbonProperties = GlobalSettingsManager.propertiesBundleEpisodesRibbon
        val callFactory = VodSeasonEpisodesCallFactory(season.assetId)
        return CmsRowRibbon().also { ribbon ->
            ribbon.title = SeriesUtil.getDetailSeasonTitle(season)
            ribbon.properties = ribbonProperties
            ribbon.request = RibbonRequest(callFactory)
            ribbon.style = style
        }
    }
}
