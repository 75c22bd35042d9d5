/*
 * Fetches a page of VOD CMS assets filtered by category tags, production year and a range of
 * operator scores, sorted by title. The catalog id comes from the current profile and the platform
 * from the environment config, not from the caller, and no call is made when the profile has no
 * catalog id. The filters are fixed at construction, so each instance always asks for the same set
 * of filters, and only the page, adult setting and extra data change between requests.
 */
package com.brarono.tv.androidlib.core.ribbon

import be.brarono.models.Adult
import be.brarono.models.ContentSourceVodSortByType
import be.brarono.models.FocusType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import retrofit2.Call

class VodFilteredAssetsCallFactory(
    private val categoryTags: List<String?>?,
    private val productionYear: Int?,
    private val minOperatorScore: Int?,
    private val maxOperatorScore: Int?
) : RibbonContainerCallFactory() {
    override fun getCall(
        page: Int,
        adult: Adult,
        focusType: FocusType,
        extraData: RibbonExtraDataType
    ): Call<RibbonContainer>? {
        // A missing catalog id stops the request before the service is touched, and the caller
        // gets null.
        val catalogId = ProfileRepository.instance.getCatalogId() ?: return null
        // focusType is accepted but not passed to the service.
        return ServiceSupplier.vodService.getVodCmsAssets(
            categoryTags = categoryTags,
            adult = adult,
            page = page,
            platform = EnvironmentConfig.platform,
            catalogId = catalogId,
            extraData = extraData,
            productionYear = productionYear,
            minOperatorScore = minOperatorScore,
            maxOperatorScore = maxOperatorScore,
            sortBy = ContentSourceVodSortByType.TITLE,
        )
    }

    override fun getLogInfo(): String {
        // Null tags show up as the text "null", so a tag list of drama and null becomes
        // "drama,null".
        val categoryString = categoryTags?.joinToString(",")
        return "vod assets (tags=$categoryString,year=$productionYear,min=$minOperatorScore,max=$maxOperatorScore}"
    }

    /**
     * TODO
     * Check if tag is valid, now always true because category can be empty list or null
     */
    override fun isValid() = true
}
