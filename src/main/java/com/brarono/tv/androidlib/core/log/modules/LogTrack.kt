/*
 * Records general tracking events under CategoryType.TRACK and passes each to LogManager: popups,
 * banners, in-app rating requests, page views and detail loads. The first three use
 * LogEvent.create with a category and subtype. Page views and detail loads build the event step by
 * step so they can set a page url and title.
 */
package com.brarono.tv.androidlib.core.log.modules

import be.brarono.models.AssetType

import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.log.PopUpType

import java.time.Instant

internal object LogTrack {
    fun popup(popUpType: PopUpType) {
        LogEvent.create(CategoryType.TRACK, CategorySubType.POPUP)
            .property("type", popUpType)
            .let { LogManager.addEvent(it) }
    }

    fun banner(action: AssetAction) {
        LogEvent.create(CategoryType.TRACK, CategorySubType.BANNER)
            .property("actionType", action.type)
            .property("actionId", action.id)
            .property("actionMethod", action.method)
            .let { LogManager.addEvent(it) }
    }

    /**
     * The earlier review request time is logged as the Instant itself and may be null; the error
     * code is optional too.
     */
    fun inAppRating(lastTime: Instant?, errorCode: String?) {
        LogEvent.create(CategoryType.TRACK, CategorySubType.IN_APP_RATING)
            .property("previousReviewRequested", lastTime)
            .property("errorCode", errorCode)
            .let { LogManager.addEvent(it) }
    }

    fun pageView(logPageUrl: LogPageUrl) {
        LogEvent()
            .type(CategoryType.TRACK)
            .subType(CategorySubType.PAGE_VIEW)
            .pageUrl(logPageUrl)
            .let { LogManager.addEvent(it) }
    }

    /**
     * Logs the asset type's value string rather than the enum itself, and the page title stays
     * null unless a caller passes one.
     */
    fun loadDetail(url: LogPageUrl, type: AssetType, id: String, title: String? = null) {
        LogEvent()
            .type(CategoryType.TRACK)
            .subType(CategorySubType.LOAD_DETAIL)
            .pageUrl(url)
            .pageTitle(title)
            .property("id", id)
            .property("type", type.value)
            .let { LogManager.addEvent(it) }
    }
}
