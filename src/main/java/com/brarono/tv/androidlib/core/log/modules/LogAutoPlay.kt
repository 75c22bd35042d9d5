/*
 * Builds autoplay analytics events for the detail autoplay page and passes each one to LogManager.
 * Both methods tag their event with the AUTOPLAY category and the DETAIL_AUTOPLAY page url. Both
 * drop the event silently when the asset that would play next is unknown, so nothing is logged for
 * a title with no follow-up.
 */
package com.brarono.tv.androidlib.core.log.modules

import be.brarono.models.AssetType

import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.data.log.AutoPlayAction
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent

internal object LogAutoPlay {
    fun pageView(assetId: String, assetType: AssetType, nextAssetId: String?, nextAssetType: AssetType?) {
            // A null next asset id or type ends the call before any event is built; the current
            // asset cannot be null here by signature.
            nextAssetId ?: return
            nextAssetType ?: return
            LogEvent()
                .type(CategoryType.AUTOPLAY)
                .subType(CategorySubType.PAGE_VIEW)
                .pageUrl(LogPageUrl.DETAIL_AUTOPLAY)
                .property("assetId", assetId)
                .property("assetType", assetType)
                .property("nextAssetId", nextAssetId)
                .property("nextAssetType", nextAssetType)
                .let { LogManager.addEvent(it) }
    }

    fun action(action: AutoPlayAction, assetId: String?, assetType: AssetType?, nextAssetId: String?, nextAssetType: AssetType?) {
        // Unlike pageView, every identifier here is nullable, and any null one, current or next,
        // skips the event entirely.
        assetId ?: return
        assetType ?: return
        nextAssetId ?: return
        nextAssetType ?: return
        LogEvent()
            .type(CategoryType.AUTOPLAY)
            .subType(CategorySubType.ACTION)
            .pageUrl(LogPageUrl.DETAIL_AUTOPLAY)
            .property("action", action)
            .property("assetId", assetId)
            .property("assetType", assetType)
            .property("nextAssetId", nextAssetId)
            .property("nextAssetType", nextAssetType)
            .let { LogManager.addEvent(it) }
    }
}
