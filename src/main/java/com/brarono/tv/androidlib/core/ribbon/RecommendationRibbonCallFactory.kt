/*
 * Shared base for asset recommendation ribbons: getCall resolves the profile's catalog id, then
 * hands it with the paging and filter arguments to the subclass's getRecommendationCall, which
 * picks the endpoint. The asset type and id are protected so subclasses can forward them.
 */
package com.brarono.tv.androidlib.core.ribbon

import be.brarono.models.Adult
import be.brarono.models.AssetType
import be.brarono.models.FocusType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.repository.profile.ProfileRepository

import retrofit2.Call

abstract class RecommendationRibbonCallFactory(
    protected val assetType: AssetType,
    protected val assetId: String
) : RibbonContainerCallFactory() {

    override fun getCall(page: Int, adult: Adult, focusType: FocusType, extraData: RibbonExtraDataType): Call<RibbonContainer>? {
        // if [ProfileRepository.catalogId] is not ready, we will not be able to retrieve any
        // data, return null
        val catalogId = ProfileRepository.getInstance().getCatalogId() ?: return null
        return getRecommendationCall(
            page,
            adult,
            focusType,
            extraData,
            catalogId
        )
    }

    override fun isValid(): Boolean = true

    /**
     * Each subclass picks its endpoint here; it is only called once a catalog id exists, so it
     * never has to deal with null.
     */
    abstract fun getRecommendationCall(
        page: Int,
        adult: Adult,
        focusType: FocusType,
        extraData: RibbonExtraDataType,
        catalogId: String
    ): Call<RibbonContainer>

    /**
     * Logs the asset type followed by the asset id, so requests for different assets can be told
     * apart.
     */
    override fun getLogInfo(): String = "assetType $assetType and assetId $assetId"
}
