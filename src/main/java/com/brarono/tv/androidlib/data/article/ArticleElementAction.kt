/*
 * Serializable action of an article element, converted from the be.brarono.models action: its
 * method is mapped by ActionMethod.fromActionMethod and its extra is built by ActionExtraProvider
 * from the action type. isAllowed checks the type against the user's customer features and the
 * environment, and toAction passes the same four fields to an AssetAction.
 */
package com.brarono.tv.androidlib.data.article

import be.brarono.models.AssetType
import be.brarono.models.CustomerFeature
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.extra.ActionExtra
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.page.ActionMethod
import java.io.Serializable

data class ArticleElementAction(val label: String,
                                val actionType: AssetType,
                                val actionId: String,
                                val actionMethod: ActionMethod,
                                val extra: ActionExtra? = null): Serializable {
    companion object {
        fun fromArticleElementAction(articleElementAction: be.brarono.models.ArticleElementAction): ArticleElementAction {
            return ArticleElementAction(
                    articleElementAction.label,
                    articleElementAction.actionType,
                    articleElementAction.actionId,
                    ActionMethod.fromActionMethod(articleElementAction.actionMethod),
                    ActionExtraProvider.provide(articleElementAction.actionType, articleElementAction.extra))
        }
    }

    // Product and subscription actions are only shown on STB when upselling is not disabled.
    fun isAllowed(): Boolean {
        val noUpsell = UserPreferences.customerFeatures.contains(CustomerFeature.NO_UPSELL)

        val canShow = !noUpsell && EnvironmentConfig.isStb

        // True for PRODUCT and SUBSCRIPTION, the only types this check restricts.
        val typeAllowed = actionType == AssetType.PRODUCT || actionType == AssetType.SUBSCRIPTION

        // Other types always pass. For example, a SUBSCRIPTION on STB with NO_UPSELL has canShow
        // false and typeAllowed true, so the result is false.
        return canShow or !typeAllowed
    }

    fun toAction(): AssetAction {
        return AssetAction(actionType, actionId, actionMethod, extra)
    }
}
