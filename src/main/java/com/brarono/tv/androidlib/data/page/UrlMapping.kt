/*
 * Pairs a URL with the asset action to run for it, built from the model type by converting its
 * action through AssetAction.fromAssetAction.
 */
package com.brarono.tv.androidlib.data.page

import com.brarono.tv.androidlib.data.asset.AssetAction

import java.io.Serializable

data class UrlMapping(
        val url: String,
        val action: AssetAction
) : Serializable {
    companion object {
        fun fromUrlMapping(urlMapping: be.brarono.models.UrlMapping): UrlMapping =
                UrlMapping(urlMapping.url, AssetAction.fromAssetAction(urlMapping.action))
    }
}
