/*
 * Builds the "similar" recommendation request for one VOD asset, passing the VOD type derived from
 * the asset type, plus the asset id, page, catalog id, platform and extra data. The recommendation
 * base class stores the asset and supplies the catalog id.
 */
package com.brarono.tv.androidlib.core.ribbon

import be.brarono.models.Adult
import be.brarono.models.AssetType
import be.brarono.models.FocusType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.VodType

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.recommendations.fromAssetType
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import retrofit2.Call

class VodSimilarRibbonCallFactory(assetType: AssetType, assetId: String) :
    RecommendationRibbonCallFactory(assetType, assetId) {

    override fun getRecommendationCall(
        page: Int,
        adult: Adult,
        focusType: FocusType,
        extraData: RibbonExtraDataType,
        catalogId: String
    ): Call<RibbonContainer> {
        // Same arguments as the others-liked request, but sent to the similar endpoint; focusType
        // is ignored.
        return ServiceSupplier.recommendationService.similarVod(
            vodType = VodType.fromAssetType(assetType),
            vodId = assetId,
            page = page,
            catalogId = catalogId,
            platform = EnvironmentConfig.platform,
            extraData = extraData
        )
    }
}
