/*
 * Describes a live channel for playback and decides whether it may start. The metadata getters
 * read from channel, programInfo and the schedule inside it. checkRights with a bookmark flag goes
 * to requestSchedule, which may load the channel's day schedule in a coroutine. That path ends in
 * the overload that takes programInfo, which works out the blackout and rights flags. callListener
 * turns these flags into one success or error, and both paths store this object in
 * PlaybackHelper.livePlaybackInfo.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import be.brarono.models.AssetType
import be.brarono.models.ChannelRights
import be.brarono.models.Schedule
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.PlaybackStartAction
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.epg.RightsCheckable
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.hasReplayRight
import com.brarono.tv.androidlib.data.epg.getLiveProgram
import com.brarono.tv.androidlib.data.epg.shouldRequestCurrentSchedule
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.event.player.SetPreviousChannelEvent
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.util.AdultManager

import java.time.Instant

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Subclasses supply the stream type and the channel-right and device-blackout checks that the
 * shared rights flow uses.
 */
abstract class LivePlaybackInfo : PlaybackInfo() {

    override val isLive: Boolean
        get() = true

    abstract override val streamType: StreamType

    /**
     * Must be set before checkRights, because a null channel or channel id ends the check with an
     * error.
     */
    var channel: TVChannel? = null
    var rights = listOf<ChannelRights>()
    /**
     * Filled by requestSchedule when the schedule loads; until then the program-based getters
     * below return null.
     */
    var daySchedule: List<ProgramInfoWithSchedule>? = null
    var programInfo: ProgramInfoWithSchedule? = null
    var replayStartAction = PlaybackStartAction.PLAY

    /**
     * This id and the stream, asset, asset-detail and channel ids all come from the channel id.
     */
    override val getBreakvertisementId: String?
        get() = channel?.id

    override val streamResourceId: String?
        get() = channel?.id

    override val assetId: String?
        get() = channel?.id

    override val assetDetailId: String?
        get() = channel?.id

    override val assetDetailType: AssetType
        get() = AssetType.CHANNEL

    /**
     * Program metadata comes from programInfo, which only a successful schedule load sets.
     */
    override val displayName: String?
        get() = programInfo?.program?.text?.title

    override val channelName: String?
        get() = channel?.name

    override val seasonNumber: Int?
        get() = programInfo?.season?.seasonNumber

    override val episodeNumber: Int?
        get() = programInfo?.program?.episodeNumber

    override val seriesId: String?
        get() = programInfo?.season?.seriesId

    override val programId: String?
        get() = programInfo?.program?.programId

    override val scheduleId: String?
        get() = schedule?.scheduleId

    override val schedule: Schedule?
        get() = programInfo?.schedule

    override val channelId: String?
        get() = channel?.id

    override val chromecastImage: String?
        get() = channel?.squareLogo

    override val eventStartTime: Instant?
        get() = schedule?.published?.start

    override val eventEndTime: Instant?
        get() = schedule?.published?.end

    override val isAdult: Boolean
        get() = programInfo?.program?.adult ?: false

    override val isOpenEnded: Boolean
        get() {
            // A missing start or end makes the event count as not open-ended; otherwise
            // DateUtil.isBetween decides using the published bounds.
            val start = eventStartTime ?: return false
            val end = eventEndTime ?: return false
            return DateUtil.isBetween(start, end)
        }

    /**
     * Uses the current channel and programInfo; see the private overload for the decision order.
     */
    fun canWatchInReplay(): Boolean =
            canWatchInReplay(channel, programInfo)

    /**
     * The bookmark flag plays no part here; a channel is the only precondition before the schedule
     * step.
     */
    override fun checkRights(requestLatestBookmark: Boolean, responseListener: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener) {
        if (channel != null) {
            requestSchedule(responseListener, errorListener)
        } else {
            sendFailureResponse(ErrorResponse(TrnKey.ERROR_STREAMING), errorListener)
        }
    }

    /**
     * Worked cases: programInfo present with the channel right and a device blackout gives
     * blackout true and rights false. programInfo null with the channel right gives rights true.
     * Any case without the channel right gives both flags false.
     */
    fun checkRights(programInfo: ProgramInfoWithSchedule?, responseListener: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener, scheduleRequestFailed: Boolean = false) {
        // This check returns before any rights work, so nothing later needs to handle a missing
        // channel id.
        if (channel?.id == null) {
            PlaybackHelper.livePlaybackInfo = this
            errorListener.onError(ErrorResponse(TrnKey.ERROR_STREAMING))
            return
        }

        val channel = this.channel ?: return
        val hasBlackout: Boolean
        val hasRights: Boolean
        val offline = DeviceUtil.isOffline

        if (programInfo != null && hasChannelRight(channel)) {
            if (checkBlackoutCurrentDevice(programInfo)) {
                // Has rights but in Blackout
                hasBlackout = true
                hasRights = false
            } else {
                // Channel has rights and not in blackout
                hasBlackout = false
                hasRights = true
            }
        } else {
            // No program info or no channel right
            if ((offline || programInfo == null) && hasChannelRight(channel)) {
                hasRights = true
                hasBlackout = false
            } else {
                hasRights = false
                hasBlackout = false
            }
        }
        // scheduleRequestFailed is passed on only to turn off the upsell branch in callListener.
        callListener(hasBlackout, hasRights, programInfo, responseListener, errorListener, scheduleRequestFailed)
    }

    private fun callListener(
            hasBlackout: Boolean,
            hasRights: Boolean,
            programInfo: ProgramInfoWithSchedule?,
            responseListener: ResponseListener<PlaybackInfo>?,
            errorListener: ErrorListener,
            scheduleRequestFailed: Boolean = false,
    ) {
        val channel = this.channel ?: run {
            sendFailureResponse(noRightsErrorResponse, errorListener)
            return
        }

        // Upsell needs four things: a schedule request that did not fail, no rights, a channel
        // that allows upsell, and play rights for this stream type on the platform.
        val isUpSellPossible = !scheduleRequestFailed && !hasRights && channel.upsellPossible && channel.hasPlayRightsForCurrentPlatform(streamType)

        // The order of these branches matters. Blackout wins over upsell, and upsell wins over
        // plain failure. Example: the schedule is skipped (flag true), there is no channel right,
        // and programInfo is null; upsell is off and rights are false, so the null-program branch
        // still reports success.
        when {
            hasBlackout -> sendFailureResponse(ErrorResponse(TrnKey.ERROR_BLACKOUT), errorListener)
            isUpSellPossible -> sendFailureResponse(ErrorResponse("error_subscription_needed"), errorListener)
            hasRights -> sendSuccessResponse(responseListener)
            programInfo == null -> sendSuccessResponse(responseListener)
            else -> sendFailureResponse(noRightsErrorResponse, errorListener)
        }
    }

    /**
     * The previous-channel event is posted first, then this object is stored as the live playback
     * info, and only then is the listener told.
     */
    private fun sendSuccessResponse(responseListener: ResponseListener<PlaybackInfo>?) {
        sendPreviousChannelEvent()
        PlaybackHelper.livePlaybackInfo = this
        responseListener?.onSuccess(this)
    }

    fun sendFailureResponse(errorResponse: ErrorResponse, errorListener: ErrorListener) {
        PlaybackHelper.livePlaybackInfo = this
        errorListener.onError(errorResponse)
    }

    /**
     * Only fires when the current playback is live and on a different channel, passing that
     * channel as the previous one.
     */
    private fun sendPreviousChannelEvent() {
        val currentPlaybackInfo = PlaybackHelper.currentPlaybackInfo as? LivePlaybackInfo ?: return
        if (channel?.id == currentPlaybackInfo.channel?.id) return
        EventBus.getDefault().post(SetPreviousChannelEvent(currentPlaybackInfo.channel))
    }

    private fun requestSchedule(responseListener: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener) {
        val channelId: String? = channel?.id
        // When no schedule is needed, the failed flag is set to true, which stops an upsell error
        // for this check.
        if (channelId == null || !channel.shouldRequestCurrentSchedule) {
            // no schedule info needed
            checkRights(null, responseListener, errorListener, true)
            return
        }

        // The result reaches the listeners from inside this coroutine, not from the calling
        // method.
        requestScope.launch {
            val current = DateUtil.currentInstant()
            val response = epgRepository.getScheduledProgramsForChannel(channelId, current)
            if (response is Response.Success) {
                val schedule = response.data
                // programInfo and daySchedule are stored before the adult check, so the metadata
                // getters show the live program even when playback is refused.
                val programInfo = response.data.getLiveProgram()
                this@LivePlaybackInfo.programInfo = programInfo
                daySchedule = schedule
                // An adult program outside adult mode is refused before any rights check, with a
                // different message key for Android TV OTT or STB builds.
                if (programInfo?.program?.adult == true && !AdultManager.inAdultMode) {
                    if (EnvironmentConfig.isAndroidTvOttOrStb) {
                        sendFailureResponse(ErrorResponse("error_adult_mode_required"), errorListener)
                    } else {
                        sendFailureResponse(ErrorResponse(TrnKey.DETAIL_ADULT_WARNING), errorListener)
                    }
                } else {
                    checkRights(programInfo, responseListener, errorListener)
                }
            } else if (response is Response.Error) {
                // A failed schedule load goes on without program info and with the failed flag
                // set, like the skipped-schedule path.
                checkRights(null, responseListener, errorListener, true)
            }
        }
    }

    private fun canWatchInReplay(channel: TVChannel?, programInfo: ProgramInfoWithSchedule?): Boolean {
        if (channel == null) {
            return false
        }

        // A replay blackout on the program overrides any replay right held for the channel.
        return if (programInfo?.isReplayBlackout == true) false else hasReplayRight(channel)
    }

    abstract fun hasChannelRight(channel: TVChannel): Boolean

    /**
     * Only the first rights entry with a matching channel id counts, so later duplicates are
     * ignored; no entry means no replay.
     */
    private fun hasReplayRight(channel: TVChannel): Boolean =
            rights.firstOrNull { it.channelId == channel.id }?.hasReplayRight ?: false

    abstract fun checkBlackoutCurrentDevice(schedule: RightsCheckable): Boolean

    companion object {
        /**
         * A single repository is shared by every instance, because it is created once in the
         * companion.
         */
        private val epgRepository = EpgRepository.getInstance()
    }
}
