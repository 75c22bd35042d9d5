/*
 * Collects the stream types a program may be played with, split into rights for this device and
 * swipe rights, plus the first blackout message and an upsell flag. WatchManager fills it and
 * callers read it. Play-button checks look at recorded types alone, while the watchable properties
 * also drop a type the blackout list marks for the current platform (rights) or for STB (swipe
 * rights). Swipe rights count only when EnvironmentConfig.isAndroid is true.
 */
package com.brarono.tv.androidlib.core.rights

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.data.epg.BlackoutsList

class WatchRights(private val blackoutList: BlackoutsList) {

    companion object {
        /**
         * A single instance, returned by WatchManager for every null program detail.
         */
        val EMPTY = WatchRights(BlackoutsList.EMPTY)
    }

    /**
     * Duplicates are possible but harmless, since lookups only test contains.
     */
    private val rights = mutableListOf<WatchType>()
    private val swipeRights = mutableListOf<WatchType>()
    var blackoutMessage: String? = null
        private set
    var upsellPossible = false

    fun addRight(watchType: WatchType) {
        rights.add(watchType)
    }

    fun addSwipeRight(watchType: WatchType) {
        swipeRights.add(watchType)
    }

    private fun hasRights(watchType: WatchType): Boolean {
        return rights.contains(watchType)
    }

    private fun hasSwipeRights(watchType: WatchType): Boolean {
        // Swipe rights added on other platforms are ignored by every check.
        if (!EnvironmentConfig.isAndroid) {
            return false
        }
        return swipeRights.contains(watchType)
    }

    /**
     * Blackouts are not considered here, and an empty argument list gives false.
     */
    fun canShowPlayButton(vararg watchTypes: WatchType): Boolean {
        return watchTypes.any { hasRights(it) || hasSwipeRights(it) }
    }

    fun canShowPlayButton(): Boolean {
        return canShowPlayButton(*WatchType.entries.toTypedArray())
    }

    private fun isBlackoutForCurrentDevice(watchType: WatchType): Boolean {
        return blackoutList.isBlackoutForCurrentPlatform(watchType)
    }

    private fun isBlackoutForSwipe(watchType: WatchType): Boolean {
        return blackoutList.isBlackoutForStb(watchType)
    }

    /**
     * For example, REPLAY in rights but blacked out for the current platform, and also in
     * swipeRights with no STB blackout on Android, is still watchable through the swipe path.
     */
    private fun isWatchable(watchType: WatchType): Boolean {
        val fromRights = hasRights(watchType) && !isBlackoutForCurrentDevice(watchType)
        val fromSwipe = hasSwipeRights(watchType) && !isBlackoutForSwipe(watchType)
        return fromRights || fromSwipe
    }

    private fun isAnyWatchable(vararg watchTypes: WatchType): Boolean {
        return watchTypes.any { isWatchable(it) }
    }

    val isAnyStreamTypeWatchable: Boolean
        get() = isAnyWatchable(*WatchType.entries.toTypedArray())
    val isReplayOrNpvrWatchable: Boolean
        get() = isAnyWatchable(WatchType.REPLAY, WatchType.NPVR)
    val isReplayWatchable: Boolean
        get() = isWatchable(WatchType.REPLAY)
    val isNpvrWatchable: Boolean
        get() = isWatchable(WatchType.NPVR)
    /**
     * upsellPossible is written by WatchManager only after the rights checks have run.
     */
    val isLiveWatchableOrUpsellPossible: Boolean
        get() = upsellPossible || isLiveWatchable
    val isLiveWatchable: Boolean
        get() = isAnyWatchable(WatchType.DVBC, WatchType.LINEAR)

    /**
     * The first non-null message wins, and null values never clear or replace it.
     */
    fun setBlackoutMessageIfNotSet(value: String?) {
        if (blackoutMessage == null && value != null) {
            blackoutMessage = value
        }
    }

}
