/*
 * Builds the paged Retrofit call that fetches the CMS assets of the single bundle whose id is
 * fixed at construction, using the profile's catalog id and the configured platform.
 */
package com.brarono.tv.androidlib.core.ribbon

import be.brarono.models.Adult
import be.brarono.models.FocusType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import retrofit2.Call

class BundleAssetCallFactory(
    private val bundleId: String
) : RibbonContainerCallFactory() {

    override fun getCall(page: Int, adult: Adult, focusType: FocusType, extraData: RibbonExtraDataType): Call<RibbonContainer>? {
        // With no catalog id from the profile, no call is built; getRequest then turns this null
        // into an error Response without any network traffic.
        val catalogId = ProfileRepository.getInstance().getCatalogId() ?: return null
        return ServiceSupplier.vodService.getBundleCmsAssets(
            bundleId,
            adult,
            page,
            EnvironmentConfig.platform,
            catalogId,
            extraData
        )
    }

    override fun isValid(): Boolean = true

    override fun getLogInfo(): String = "bundle $bundleId"
}
