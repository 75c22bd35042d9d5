/*
 * Turns the milestones of one playback (start, playing, state change, keep-alive failure, error or
 * warning, stop) into PLAYER log events and hands each to LogManager. Each public log method
 * returns at once for advertisement playback; otherwise it gets a new PlayerEventBuilder from
 * createPlayerEventBuilder, adds the fields for that subtype, and build() adds the shared asset
 * fields. Every event from one instance carries the same referenceId, created in init, and the
 * first non-null ssId that was set. The stop event is logged at most once per instance, and the
 * reason it carries is whatever playStopReason holds at that moment.
 */
package com.brarono.tv.androidlib.business.log.logger

import android.view.Display

import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategorySubType.KEEP_ALIVE_ERROR
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_ERROR
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_PLAYING
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_START
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_STATE
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_STOP
import com.brarono.tv.androidlib.data.log.CategorySubType.PLAY_WARNING
import com.brarono.tv.androidlib.data.log.CategoryType.PLAYER
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.log.PlayStopReason
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.player.PlayerState

import java.time.Duration

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.Pair

class PlayerLogger(
    private val playbackInfo: PlaybackInfo,
    private val pageUrl: LogPageUrl
) {

    // Only the first non-null session id is kept
    var ssId: String? = null
        set(value) {
            // For example, setting "a" and then "b" keeps "a". Setting null first changes nothing,
            // so a later "a" is still kept. Events logged before any session id is set carry a
            // null ssId.
            field = field ?: value
        }

    /**
     * Holds a random UUID string for the life of the instance; only reset() assigns it, so every
     * event from this logger can be linked by it.
     */
    var referenceId: String = ""
        private set

    /**
     * getAndSet makes the check and the marking one atomic step, so two concurrent logStop calls
     * cannot both emit a stop event.
     */
    private val isStopLogged: AtomicBoolean = AtomicBoolean(false)

    /**
     * This is read only inside logStop, so callers must assign it before stopping; otherwise the
     * stop is logged as USER_INITIATED.
     */
    var playStopReason: PlayStopReason = PlayStopReason.USER_INITIATED

    /**
     * Initializers and init blocks run in declaration order, so referenceId's "" initializer runs
     * first and this then replaces it with a UUID. If this block were placed above that
     * declaration, the "" would overwrite the UUID.
     */
    init {
        reset()
    }

    /**
     * A getter rather than a stored value, so the advertisement flag is read from playbackInfo
     * again on every log call.
     */
    private val ignoreLog: Boolean
        get() = playbackInfo.isAdvertisement

    fun logStart() {
        if (ignoreLog) return

        generateStartEvent().also { LogManager.addEvent(it) }
    }

    fun logPlaying() {
        if (ignoreLog) return

        generatePlayingEvent().also { LogManager.addEvent(it) }
    }

    fun logPlayState(state: PlayerState, originator: Originator) {
        if (ignoreLog) return

        generatePlayStateEvent(state, originator).also { LogManager.addEvent(it) }
    }

    fun logKeepAliveFailed(playTime: Duration, error: ErrorResponse) {
        if (ignoreLog) return

        generateKeepAliveFailedEvent(playTime, error).also { LogManager.addEvent(it) }
    }

    /**
     * isWarning selects the PLAY_WARNING subtype instead of PLAY_ERROR, and for warnings the
     * originator is left out.
     */
    fun logError(originator: Originator?, error: ErrorResponse, isWarning: Boolean = false) {
        if (ignoreLog) return

        generateErrorEvent(originator, error, isWarning).also { LogManager.addEvent(it) }
    }

    fun logStop(playTime: Duration, display: Display? = null) {
        // ignoreLog is checked first, so the || short-circuits and advertisement playback never
        // sets the flag. Any later call after the first real stop returns here.
        if (ignoreLog || isStopLogged.getAndSet(true)) return

        generateStopEvent(playTime, display, playStopReason).also { LogManager.addEvent(it) }
    }


    // region Private Functions
    private fun generateStartEvent(): LogEvent {
        // The start event has no session id or manifest; only state, error and stop events carry
        // everything.
        return createPlayerEventBuilder(PLAY_START)
            .addSeason()
            .addName()
            .build()
    }

    private fun generatePlayingEvent(): LogEvent {
        return createPlayerEventBuilder(PLAY_PLAYING)
            .addStreamSessionId(ssId)
            .addManifest()
            .build()
    }

    private fun generatePlayStateEvent(state: PlayerState, originator: Originator): LogEvent {
        return createPlayerEventBuilder(PLAY_STATE)
            .addStreamSessionId(ssId)
            .addState(state)
            .addOriginator(originator)
            .addSeason()
            .addName()
            .addManifest()
            .build()
    }

    private fun generateKeepAliveFailedEvent(
        playTime: Duration,
        error: ErrorResponse
    ): LogEvent {
        return createPlayerEventBuilder(KEEP_ALIVE_ERROR)
            .addStreamSessionId(ssId)
            .addTime(playTime)
            .addManifest()
            .addError(error)
            .build()
    }

    private fun generateErrorEvent(
        originator: Originator?,
        error: ErrorResponse,
        isWarning: Boolean
    ): LogEvent {
        // takeIf passes null for warnings, so the "originator" key is still written but holds
        // null.
        val eventBuilder = createPlayerEventBuilder(if (isWarning) PLAY_WARNING else PLAY_ERROR)
            .addStreamSessionId(ssId)
            .addOriginator(originator.takeIf { !isWarning })
            .addError(error)
            .addSeason()
            .addManifest()
            .addName()

        return eventBuilder.build()
    }

    private fun generateStopEvent(
        playTime: Duration,
        display: Display? = null,
        reason: PlayStopReason
    ): LogEvent {
        // display defaults to null here; whatever DrmLog reports for it is copied into the drm.*
        // properties.
        return createPlayerEventBuilder(PLAY_STOP)
            .addStreamSessionId(ssId)
            .addTime(playTime)
            .addSeason()
            .addManifest()
            .addName()
            .addDrmParameters(display)
            .addReason(reason)
            .build()
    }

    /**
     * A new builder for each event keeps fields from one event out of the next. It gets the
     * referenceId value current at the time of the call.
     */
    private fun createPlayerEventBuilder(subType: CategorySubType): PlayerEventBuilder {
        return PlayerEventBuilder(
            subType = subType,
            playbackInfo = playbackInfo,
            pageUrl = pageUrl,
            referenceId = referenceId
        )
    }

    private fun reset() {
        referenceId = UUID.randomUUID().toString()
    }
    // endregion


    // region Private Classes
    private class PlayerEventBuilder(
        private val subType: CategorySubType,
        private val playbackInfo: PlaybackInfo,
        private val pageUrl: LogPageUrl,
        private val referenceId: String
    ) {
        /**
         * Keys written by the add* methods and by addDefaultProperties do not overlap, so neither
         * set overwrites the other. Within the add* methods the last write to a key wins.
         */
        private var properties: MutableMap<String, Any?> = mutableMapOf()
        private var error: ErrorResponse? = null

        /**
         * Defaults are added last, just before the event is generated. Afterwards the map and
         * error are cleared, so a reused builder would start empty.
         */
        fun build(): LogEvent {
            addDefaultProperties()

            return generateEvent().also { reset() }
        }

        fun addStreamSessionId(ssId: String?) = apply { properties["ssId"] = ssId }

        /**
         * Stored as whole milliseconds, e.g. Duration.ofSeconds(90) becomes 90000.
         */
        fun addTime(time: Duration) = apply { properties["time"] = time.toMillis() }

        /**
         * A season or episode number that fails its SeriesUtil check is logged as null, not
         * dropped.
         */
        fun addSeason() = apply {
            val (seasonNumber: Int?, episodeNumber: Int?) = getSeasonEpisode()
            properties["season"] = seasonNumber
            properties["episode"] = episodeNumber
        }

        fun addOriginator(originator: Originator?) = apply {
            properties["originator"] = originator?.value
        }

        fun addState(state: PlayerState?) = apply { properties["state"] = state?.value }

        fun addManifest() = apply { properties["manifest"] = playbackInfo.manifestUrl }

        fun addName() = apply { properties["name"] = playbackInfo.displayName }

        /**
         * A null outputSize or hdcpLevel from DrmLog gives null width, height and hdcpLevel
         * entries, not an exception.
         */
        fun addDrmParameters(display: Display?) = apply {
            val drmLog: DrmLog = DrmLog.Builder(display).build()
            properties["drm.outputWidth"] = drmLog.outputSize?.width
            properties["drm.outputHeight"] = drmLog.outputSize?.height
            properties["drm.securityLevel"] = drmLog.securityLevel
            properties["drm.hdcpLevel"] = drmLog.hdcpLevel?.name
            properties["drm.supportsDolby"] = drmLog.supportsDolby
            properties["drm.supportsHdr10"] = drmLog.supportsHdr10
            properties["drm.supportsHlg"] = drmLog.supportsHlg
            properties["drm.isRooted"] = drmLog.isRooted
        }

        fun addReason(playStopReason: PlayStopReason) = apply {
            // Stores the PlayStopReason object itself, whereas originator and state store their
            // .value.
            properties["reason"] = playStopReason
        }

        /**
         * The error is kept outside the properties map and attached separately by generateEvent.
         */
        fun addError(error: ErrorResponse?) = apply { this.error = error }


        private fun generateEvent() : LogEvent {
            val event = LogEvent()
                .type(PLAYER)
                .subType(subType)
                .pageUrl(pageUrl)

            // mutableMapOf keeps insertion order, so properties reach the event in the order the
            // add* calls ran, followed by the defaults.
            properties.keys.forEach { key -> event.property(key, properties[key]) }

            event.error(error)

            return event
        }

        private fun getSeasonEpisode(): Pair<Int?, Int?> {
            val seasonNumber: Int? = playbackInfo.seasonNumber
            val episodeNumber: Int? = playbackInfo.episodeNumber
            return Pair(
                if (!SeriesUtil.validSeason(seasonNumber)) null else seasonNumber,
                if (!SeriesUtil.validEpisode(episodeNumber)) null else episodeNumber
            )
        }

        private fun addDefaultProperties() {
            properties["id"] = playbackInfo.assetId
            properties["type"] = playbackInfo.streamType?.value
            properties["scheduleId"] = playbackInfo.scheduleId
            properties["programId"] = playbackInfo.programId
            properties["channelId"] = playbackInfo.channelId
            properties["channelName"] = playbackInfo.channelName
            properties["streamId"] = playbackInfo.streamId
            properties["referenceId"] = referenceId
        }

        /**
         * Replaces the map rather than clearing it. Any event that received a reference to the old
         * map does not see later changes.
         */
        private fun reset() {
            properties = mutableMapOf()
            error = null
        }
    }
    // endregion
}
