/*
 * Decides which stream types a program detail can be played with, and which blackout message
 * applies, and returns them in a WatchRights. getWatchRights returns WatchRights.EMPTY for a null
 * detail and otherwise branches on whether a session id is stored. The anonymous path checks only
 * linear and replay, using the channel's own rights filtered by filterNotStb. The authenticated
 * path resolves the channel, stops early for programs not yet aired, records device rights and, on
 * Android, swipe rights, then fills in a no-rights message and the upsell flag. All check methods
 * write into one shared WatchRights whose first non-null message wins, so the order of the checks
 * decides which message is shown.
 */
package com.brarono.tv.androidlib.core.rights

import com.brarono.tv.androidlib.business.dvbc.DvbcManager
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.filterByChannelAndDevice
import com.brarono.tv.androidlib.data.epg.filterNotStb
import com.brarono.tv.androidlib.data.epg.hasNotYetAired
import com.brarono.tv.androidlib.data.epg.isLive

object WatchManager {

    /**
     * includeUpsellable is only read on the authenticated path; anonymous results always keep
     * upsellPossible false.
     */
    fun getWatchRights(
        epgDetail: EpgDetail?,
        isRecording: Boolean,
        includeUpsellable: Boolean = false
    ): WatchRights {
        if (epgDetail == null) {
            return WatchRights.EMPTY
        }
        val isAnonymous = UserPreferences.sessionId == null
        return if (isAnonymous) {
            getUnauthenticatedWatchRights(epgDetail)
        } else {
            getAuthenticatedWatchRights(epgDetail, isRecording, includeUpsellable)
        }
    }

    /**
     * The program's own channel id wins. The recording's channel is a fallback only when
     * isRecording is true, so a non-recording detail without a channel id yields null.
     */
    private fun getChannelId(epgDetail: EpgDetail, isRecording: Boolean): String? {
        return epgDetail.programInfo.channelId ?: if (isRecording) {
            epgDetail.recordingGroup?.recording
                ?.channel
        } else {
            null
        }
    }

    private fun getChannel(epgDetail: EpgDetail, isRecording: Boolean): TVChannel? {
        // The id is passed on even when it is null.
        return getChannelId(epgDetail, isRecording)
            .let { channelId -> TVChannelManager.getCurrentChannel(channelId) }
    }

    private fun getAuthenticatedWatchRights(
        epgDetail: EpgDetail,
        isRecording: Boolean,
        includeUpsellable: Boolean
    ): WatchRights {
        val blackoutList = epgDetail.programInfo.blackoutsList
        val result = WatchRights(blackoutList)
        val channel = getChannel(epgDetail, isRecording)
        // Unreleased
        if (epgDetail.schedule?.hasNotYetAired == true) {
            return result
        }
        // When no channel is resolved, the result stays without rights or message.
        if (channel != null) {
            checkDeviceWatchRights(epgDetail, channel, isRecording, result)
            // Check Swipe Watch Rights
            if (EnvironmentConfig.isAndroid) {
                // The Boolean returned here is ignored; only the swipe rights and message it
                // writes into result matter.
                checkSwipeWatchRights(epgDetail, channel, isRecording, result)
            }
            // Check blackout because there are no rights
            if (result.blackoutMessage == null) {
                // canShowPlayButton counts rights and swipe rights whether or not they are blacked
                // out, so this message appears only when no right of any type was recorded.
                if (!result.canShowPlayButton()) {
                    result.setBlackoutMessageIfNotSet(Translation.errorNoRightsDetailDescription)
                } else if (EnvironmentConfig.isStb) {
                    // This is only reached on an STB when some right exists. If the translation
                    // lookup yields null, setBlackoutMessageIfNotSet leaves the message unset.
                    if (channel.isDvbcOnly && !DvbcManager.isDvbcAllowed()) {
                        result.setBlackoutMessageIfNotSet(Translation.getErrorOrNull(TrnKey.ERROR_NO_DBVC))
                    }
                }
            }
            // All five conditions must hold. For example, a live program that is not a recording,
            // called with includeUpsellable true on a channel with upsellPossible, where neither
            // DVB-C nor linear is watchable, gives true.
            val upsellPossible = epgDetail.schedule?.isLive == true
                    && !isRecording
                    && includeUpsellable
                    && channel.upsellPossible
                    && !result.isLiveWatchable
            result.upsellPossible = upsellPossible
        }
        return result
    }

    private fun checkDeviceWatchRights(
        epgDetail: EpgDetail,
        channel: TVChannel,
        isRecording: Boolean,
        result: WatchRights
    ) {
        // Device rights filter with true, while swipe rights filter the same list with false.
        val channelRights = epgDetail.allChannelRights.filterByChannelAndDevice(channel, true)
        // Check NPVR rights
        if (epgDetail.hasNpvrRights(channelRights)) {
            if (epgDetail.programInfo.isNpvrBlackout) {
                result.setBlackoutMessageIfNotSet(Translation.errorBlackoutNpvrOttOrStb)
            }
            result.addRight(WatchType.NPVR)
        }

        // Watch rights for recordings are limited to NPVR rights only
        if (isRecording) {
            return
        }

        // Check DVB-C rights
        if (DvbcManager.isDvbcAllowed() && epgDetail.hasDvbcRights(channelRights)) {
            if (epgDetail.programInfo.isDvbcBlackout) {
                result.setBlackoutMessageIfNotSet(Translation.errorBlackoutDvbcStb)
            }
            result.addRight(WatchType.DVBC)
        }

        // Check Linear rights
        if (epgDetail.hasAuthenticatedLinearRights(channelRights)) {
            if (epgDetail.programInfo.isLinearBlackout) {
                result.setBlackoutMessageIfNotSet(Translation.errorBlackoutLinearOttOrStb)
            }
            result.addRight(WatchType.LINEAR)
        }

        // Check Replay rights
        if (epgDetail.hasAuthenticatedReplayRights(channelRights)) {
            if (epgDetail.programInfo.isReplayBlackout) {
                result.setBlackoutMessageIfNotSet(Translation.errorBlackoutReplayOttOrStb)
            }
            result.addRight(WatchType.REPLAY)
        }
    }

    private fun checkSwipeWatchRights(
        epgDetail: EpgDetail,
        channel: TVChannel,
        isRecording: Boolean,
        result: WatchRights
    ): Boolean {
        // ok becomes true once any swipe type is found that is not blacked out for STB, or when a
        // local recording can be played.
        var ok = false

        val channelRights =
            epgDetail.allChannelRights.filterByChannelAndDevice(channel, false)

        // Check NPVR rights
        if (epgDetail.hasNpvrRights(channelRights)) {
            if (epgDetail.programInfo.isStbNpvrBlackout) {
                result.setBlackoutMessageIfNotSet(Translation.errorBlackoutNpvrStb)
            } else {
                ok = true
            }
            result.addSwipeRight(WatchType.NPVR)
        } else if (epgDetail.canPlayLocalRecording()) {
            result.addSwipeRight(WatchType.NPVR)
            ok = true
        }

        // Watch rights for recordings are limited to NPVR rights only
        if (isRecording) {
            return ok
        }

        // Check DVB-C rights
        if (epgDetail.hasDvbcRights(channelRights)) {
            if (epgDetail.programInfo.isStbDvbcBlackout) {
                result.setBlackoutMessageIfNotSet(Translation.errorBlackoutDvbcStb)
            } else {
                ok = true
            }
            result.addSwipeRight(WatchType.DVBC)
        }

        // Check Linear rights
        if (epgDetail.hasAuthenticatedLinearRights(channelRights)) {
            if (epgDetail.programInfo.isStbLinearBlackout) {
                result.setBlackoutMessageIfNotSet(Translation.errorBlackoutLinearStb)
            } else {
                ok = true
            }
            result.addSwipeRight(WatchType.LINEAR)
        }

        // Check Replay rights
        if (epgDetail.hasAuthenticatedReplayRights(channelRights)) {
            if (epgDetail.programInfo.isStbReplayBlackout) {
                result.setBlackoutMessageIfNotSet(Translation.errorBlackoutReplayStb)
            } else {
                ok = true
            }
            result.addSwipeRight(WatchType.REPLAY)
        }
        return ok
    }

    /**
     * Anonymous users never get NPVR, DVB-C or swipe rights. Here a blackout withholds the right
     * itself instead of only adding a message.
     */
    private fun getUnauthenticatedWatchRights(epgDetail: EpgDetail): WatchRights {
        val channel = getChannel(epgDetail, false)
            ?: return WatchRights(epgDetail.programInfo.blackoutsList)
        // A channel without a rights list gives a result with only the blackout list.
        val channelRights = channel.rights?.filterNotStb()
            ?: return WatchRights(epgDetail.programInfo.blackoutsList)

        val watchRights = WatchRights(epgDetail.programInfo.blackoutsList)

        // Check Linear rights
        if (epgDetail.hasUnauthenticatedLinearRights(channelRights)) {
            if (epgDetail.programInfo.isLinearBlackout) {
                watchRights.setBlackoutMessageIfNotSet(Translation.errorBlackoutLinearOtt)
            } else {
                watchRights.addRight(WatchType.LINEAR)
            }
        }

        // Check Replay rights
        if (epgDetail.hasUnauthenticatedReplayRights(channelRights)) {
            if (epgDetail.programInfo.isReplayBlackout) {
                watchRights.setBlackoutMessageIfNotSet(Translation.errorBlackoutReplayOtt)
            } else {
                watchRights.addRight(WatchType.REPLAY)
            }
        }
        return watchRights
    }

}
