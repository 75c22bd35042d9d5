package com.brarono.tv.androidlib.data.epg

import be.brarono.models.ChannelRights
import be.brarono.models.Schedule
import be.brarono.models.StreamType
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.time.minusHours
import java.time.Duration
import java.time.Instant

/** Returns true if this schedule has not yet aired. */
val Schedule.hasNotYetAired: Boolean
    get() = DateUtil.currentInstant() < published.start

/** Returns true if this schedule has started airing. */
val Schedule.hasStartedAiring: Boolean
    get() = DateUtil.currentInstant() > published.start

/** Returns true if this schedule is live, aka airing at the moment. */
val Schedule.isLive: Boolean
    get() = DateUtil.isBetween(published.start, published.end)

/** Returns true if this schedule has finished airing. */
val Schedule.hasFinishedAiring: Boolean
    get() = DateUtil.currentInstant() > published.end

/** Returns true if this schedule is in the replay window for the given length. */
fun Schedule.isInReplayWindow(replayHours: Int): Boolean {
    val now = DateUtil.currentInstant()
    val replayStart = now.minusHours(replayHours)
    return DateUtil.isBetween(replayStart, now, start)
}

/** The start time of this schedule. */
val Schedule.start: Instant
    get() = published.start

/** The end time of this schedule. */
val Schedule.end: Instant
    get() = published.end

/** The duration of this schedule. */
val Schedule.duration: Duration
    get() = DateUtil.between(published.start, published.end)

/** Returns true if this schedule starts later than the given date. */
fun Schedule.startsLaterThan(date: Instant): Boolean =
    published.start > date

/** Wraps this schedule as a [RightsCheckableAndTimeable]. */
fun Schedule.toRightsCheckable() = object : RightsCheckableAndTimeable {
    override val programId
        get() = this@toRightsCheckable.programId
    override val channelId
        get() = this@toRightsCheckable.channelId
    override val startTime
        get() = this@toRightsCheckable.published.start
    override val endTime
        get() = this@toRightsCheckable.published.end
    override val blackoutsList
        get() = BlackoutsList(this@toRightsCheckable.blackouts)
}

/** Returns true if the given [channelRights] allows replay for this schedule. */
fun Schedule.hasReplayRights(channelRights: List<ChannelRights>): Boolean {
    val rightsForChannel = channelRights.filter { it.channelId == channelId }
    val replayHours = rightsForChannel
        .filter { it.hasReplayRight }
        .flatMap { it.currentRights }
        .filter { it.type == StreamType.REPLAY }
        .map { it.pastHours ?: 0 }
        .maxOrNull()
    if (!isInReplayWindow(replayHours ?: 0)) return false
    return rightsForChannel.any { it.hasReplayRight }
}

/** The progress for this schedule if it is airing at the moment. */
val Schedule.liveProgress: Float?
    get() {
        if (!isLive) return null
        val duration = DateUtil.between(start, end)
        val timePlayed = DateUtil.between(start, DateUtil.currentInstant())
        if (duration == Duration.ZERO) return null
        return timePlayed.toMillis() / duration.toMillis().toFloat()
    }
