/*
 * Builder that collects VOD filter settings through chained setters and turns them into a
 * CmsRowGrid whose request loads filtered assets. Each setter stores its value and returns the
 * same instance, so the setters can be called in any order. build reads the values current at that
 * moment: filters never set stay null and adultRequired stays false.
 */
package com.brarono.tv.androidlib.business.custompage.ribbon

import be.brarono.models.CmsPageProperty
import com.brarono.tv.androidlib.business.vod.VodCommon
import com.brarono.tv.androidlib.core.ribbon.VodFilteredAssetsCallFactory
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid

class FilteredGridRowFactory {
    private var adultRequired: Boolean = false
    private var productionYear: Int? = null
    private var rating: Int? = null
    private var tags: List<String>? = null

    fun build(): CmsRowGrid {
        // A single rating value is turned into both a minimum and a maximum operator score by
        // VodCommon, and both go to the call factory together with tags and production year.
        val callFactory = VodFilteredAssetsCallFactory(
                tags,
                productionYear,
                VodCommon.getMinimumOperatorScore(rating),
                VodCommon.getMaximumOperatorScore(rating))
        val request = RibbonRequest(callFactory)
        // The translated no-content text is shown when the grid comes back empty.
        val emptyMessage = Translation.ribbonNoContentForPlatform
        val gridsProperties = GlobalSettingsManager.propertiesVodFilteredRibbon

        val cmsRowGrid = CmsRowGrid()
        cmsRowGrid.message = emptyMessage
        cmsRowGrid.properties = gridsProperties
        cmsRowGrid.request = request
        // Page properties are only set when adult content is required; otherwise the grid keeps
        // whatever default CmsRowGrid has.
        if (adultRequired) cmsRowGrid.pageProperties = listOf(CmsPageProperty.ADULT_REQUIRED)

        return cmsRowGrid;
    }

    fun tags(tags: List<String>?): FilteredGridRowFactory {
        this.tags = tags
        return this
    }

    fun productionYear(productionYear: Int?): FilteredGridRowFactory {
        this.productionYear = productionYear
        return this
    }

    fun rating(rating: Int?): FilteredGridRowFactory {
        this.rating = rating
        return this
    }

    fun adultRequired(adultRequired: Boolean): FilteredGridRowFactory {
        this.adultRequired = adultRequired
        return this
    }
}
