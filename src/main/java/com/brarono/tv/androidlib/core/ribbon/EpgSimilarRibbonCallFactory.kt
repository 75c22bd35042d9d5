/*
 * Supplies the recommendation ribbon from the similar-EPG endpoint for one asset, relying on the
 * base class to resolve the catalog id first.
 */
package com.brarono.tv.androidlib.core.ribbon

import be.brarono.models.Adult
import be.brarono.models.AssetType
import be.brarono.models.FocusType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import retrofit2.Call

class EpgSimilarRibbonCallFactory(
    assetType: AssetType,
    assetId: String
) : RecommendationRibbonCallFactory(assetType, assetId) {
    /**
     * catalogId arrives non-null because getCall returns before this when it is missing; page,
     * focus type and extra data are passed through unchanged alongside the asset and platform.
     */
    override fun getRecommendationCall(
        page: Int,
        adult: Adult,
        focusType: FocusType,
        extraData: RibbonExtraDataType,
        catalogId: String
    ): Call<RibbonContainer> = ServiceSupplier.recommendationService.similarEpg(
        assetType,
        assetId,
        page,
        catalogId,
        EnvironmentConfig.platform,
        focusType,
        extraData
    )
}
