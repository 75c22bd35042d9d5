/*
 * Adds isAllowed to AssetAction: it is false only for PRODUCT or SUBSCRIPTION actions when the
 * customer has NO_UPSELL or EnvironmentConfig.isStb is false, and true for every other action.
 */
package com.brarono.tv.androidlib.streaming

import be.brarono.models.AssetAction
import be.brarono.models.AssetType
import be.brarono.models.CustomerFeature
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences

val AssetAction.isAllowed: Boolean
    get() {
        val isAddressableAsset =
            type == AssetType.PRODUCT ||
                    type == AssetType.SUBSCRIPTION
        val allowMeteredContent = UserPreferences.customerFeatures.contains(
            CustomerFeature.NO_UPSELL
        ) || !EnvironmentConfig.isStb
        // Example: a SUBSCRIPTION action with isStb false gives false, while a PRODUCT action on
        // an STB without NO_UPSELL gives true.
        return !(isAddressableAsset && allowMeteredContent)
    }
