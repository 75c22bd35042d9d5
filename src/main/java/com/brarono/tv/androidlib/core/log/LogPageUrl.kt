/*
 * Lists page identifiers, each with a fixed lowercase string value. Companion helpers pick a
 * constant from a replay flag or an asset type.
 */
package com.brarono.tv.androidlib.core.log

import be.brarono.models.AssetType

/**
 * value is the string form of each page, which differs from the constant name, as VIDEO_PLAYER
 * shows with videoplayer.
 */
enum class LogPageUrl(val value: String) {
    SPLASH("splash"),
    LOGIN("login"),
    VIDEO_PLAYER("videoplayer"),
    DETAIL_VOD("vod_detail"),
    DETAIL_EPG("epg_detail"),
    DETAIL_EPG_SERIES("epg_series_detail"),
    DETAIL_BUNDLE("bundle_detail"),
    DETAIL_ARTICLE("article_detail"),
    DETAIL_RECORDING("recording_detail"),
    DETAIL_PRODUCT("product_detail"),
    DETAIL_AUTOPLAY("autoplay_detail"),
    EPG_LISTS("epg_lists"),
    EPG_LISTS_REPLAY("replay_epg_lists"),
    EPG_GUIDE("epg_guide"),
    EPG_GUIDE_REPLAY("replay_epg_guide"),
    SUBSCRIPTIONS_ACTIVE("subscriptions_active"),
    SUBSCRIPTIONS_AVAILABLE("subscriptions_available"),
    MY_STUFF_RECORDINGS_RECORDED("my_stuff_recordings_recorded"),
    MY_STUFF_RECORDINGS_PLANNED("my_stuff_recordings_planned"),
    MY_STUFF_RECORDINGS_CONFLICT("my_stuff_recordings_conflict"),
    MY_STUFF_RECORDINGS_EXPIRED("my_stuff_recordings_expired"),
    MY_STUFF_SETTINGS("my_stuff_settings"),
    MY_STUFF_REMINDERS("my_stuff_reminders"),
    SETTINGS("settings"),
    /**
     * INVALID is what forAssetType returns for null and for any asset type it does not list.
     */
    INVALID("invalid");

    companion object {
        /**
         * Each replay variant has its own value, e.g. epgLists(true) gives EPG_LISTS_REPLAY, whose
         * value is replay_epg_lists.
         */
        fun epgLists(isReplay: Boolean) = if(isReplay) EPG_LISTS_REPLAY else EPG_LISTS
        fun epgGuide(isReplay: Boolean) = if(isReplay) EPG_GUIDE_REPLAY else EPG_GUIDE

        /**
         * Channel, program and schedule all share DETAIL_EPG, and SERIES maps to
         * DETAIL_EPG_SERIES. DETAIL_AUTOPLAY is never returned here.
         */
        fun forAssetType(assetType: AssetType?): LogPageUrl {
            return when(assetType) {
                AssetType.CHANNEL,
                AssetType.PROGRAM,
                AssetType.SCHEDULE -> DETAIL_EPG
                AssetType.VOD -> DETAIL_VOD
                AssetType.ARTICLE -> DETAIL_ARTICLE
                AssetType.PRODUCT -> DETAIL_PRODUCT
                AssetType.SERIES -> DETAIL_EPG_SERIES
                AssetType.BUNDLE -> DETAIL_BUNDLE
                AssetType.RECORDING -> DETAIL_RECORDING
                else -> INVALID
            }
        }
    }
}
