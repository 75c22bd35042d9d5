/*
 * Wraps an action attached to an asset. fromAssetAction builds it from the be.brarono.models
 * version: it maps the method through ActionMethod.fromActionMethod and resolves the extra through
 * ActionExtraProvider, keyed by asset type. isAllowed reads the global UserPreferences and
 * EnvironmentConfig on every access, so its answer can change while the object stays the same.
 */
package com.brarono.tv.androidlib.data.asset

import be.brarono.models.AssetType
import be.brarono.models.CustomerFeature
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.asset.extra.ActionExtra
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * isAllowed is false only for PRODUCT or SUBSCRIPTION, when NO_UPSELL is set or the device is not
 * an STB. For example, a PRODUCT on an STB without NO_UPSELL is allowed, and every other type
 * always is.
 */
@JsonClass(generateAdapter = true)
data class AssetAction(
    val type: AssetType,
    val id: String,
    val method: ActionMethod,
    val extra: ActionExtra? = null
) : Serializable {

    // Product and subscription actions are hidden when upselling is not available
    val isAllowed: Boolean
        get() = !(
            (UserPreferences.customerFeatures.contains(CustomerFeature.NO_UPSELL) ||
                !EnvironmentConfig.isStb) &&
                type in listOf(AssetType.PRODUCT, AssetType.SUBSCRIPTION)
            )

    companion object {
        fun fromAssetAction(assetAction: be.brarono.models.AssetAction): AssetAction {
            return AssetAction(
                assetAction.type,
                assetAction.id,
                ActionMethod.fromActionMethod(assetAction.method),
                ActionExtraProvider.provide(assetAction.type, assetAction.extra)
            )
        }
    }
}
