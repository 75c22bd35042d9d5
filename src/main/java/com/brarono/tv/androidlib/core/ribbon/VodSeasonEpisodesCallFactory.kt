/*
 * Fetches one page of the episodes in a given VOD season from the CMS, ordered by episode. The
 * catalog id is read from the current profile on every call, so a profile switch changes the
 * catalog used by later pages. With no catalog id, getCall returns null and no request is made.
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

class VodSeasonEpisodesCallFactory(
    private val seasonId: String
) : RibbonContainerCallFactory() {
    override fun getCall(
        page: Int,
        adult: Adult,
        focusType: FocusType,
        extraData: RibbonExtraDataType
    ): Call<RibbonContainer>? {
        // Returns null when the profile has no catalog id, which the caller must treat as no
        // request.
        val catalogId = ProfileRepository.instance.getCatalogId() ?: return null
        // Episode sorting keeps the ribbon in episode order across pages; focusType is not sent.
        return ServiceSupplier.vodService.getVodCmsEpisodes(
            seasonId = seasonId,
            adult = adult,
            page = page,
            platform = EnvironmentConfig.platform,
            catalogId = catalogId,
            extraData = extraData,
            sortBy = ContentSourceVodSortByType.EPISODE
        )
    }

    /**
     * Logs only the season id, which helps tell apart ribbons for different seasons.
     */
    override fun getLogInfo(): String {
        return "vod seasons $seasonId"
    }

    /**
     * TODO
     * Check if seasonId is valid, now always true because it can be empty string
     */
    override fun isValid() = true
}
