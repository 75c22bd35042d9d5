/*
 * Lists the page kinds the app knows, each with the string used to match the model's page type.
 * fromPageType turns a model value into one of these, with UNKNOWN as the fallback.
 */
package com.brarono.tv.androidlib.data.page

import java.io.Serializable

enum class PageType(val value: String) : Serializable {
    SEARCH_PAGE("SEARCH_PAGE"),
    TV_GUIDE_PAGE("TV_GUIDE_PAGE"),
    LIST_PAGE("LIST_PAGE"),
    CMS_PAGE("CMS_PAGE"),
    SETTINGS_PAGE("SETTINGS_PAGE"),
    REMINDERS_PAGE("REMINDERS_PAGE"),
    CLIENT_AREA_PAGE("CLIENT_AREA_PAGE"),
    RECORDINGS_RECORDED_PAGE("RECORDINGS_RECORDED_PAGE"),
    RECORDINGS_PLANNED_PAGE("RECORDINGS_PLANNED_PAGE"),
    RECORDINGS_CONFLICT_PAGE("RECORDINGS_CONFLICT_PAGE"),
    RECORDINGS_EXPIRE_PAGE("RECORDINGS_EXPIRE_PAGE"),
    SUBSCRIPTIONS_AVAILABLE_PAGE("SUBSCRIPTIONS_AVAILABLE_PAGE"),
    SUBSCRIPTIONS_ACTIVE_PAGE("SUBSCRIPTIONS_ACTIVE_PAGE"),
    MESSAGES_INBOX_PAGE("MESSAGES_INBOX_PAGE"),
    APPS_PAGE("APPS_PAGE"),
    APP_LOGOUT("APP_LOGOUT"),
    APP_LOGIN("APP_LOGIN"),
    DETAIL("DETAIL"),
    OTHER("OTHER"),
    UNKNOWN("UNKNOWN");

    companion object {
        fun fromPageType(pageType: be.brarono.models.PageType?): PageType {
            if(pageType == null) {
                return PageType.UNKNOWN
            }

            // Matches on the string value rather than the constant name, so a model value with no
            // counterpart here yields UNKNOWN instead of throwing.
            return entries.firstOrNull{ it.value == pageType.value } ?: PageType.UNKNOWN
        }
    }
}
