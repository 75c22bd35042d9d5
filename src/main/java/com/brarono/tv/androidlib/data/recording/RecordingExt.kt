/*
 * Derives recording state, conflict and error flags, and user-facing messages from a Recording by
 * comparing the current instant with planned times widened by buffers. The three time checks feed
 * status, which combines them with the conflict and error flags. The expiry and device messages
 * read global settings and the STB registry.
 */
package com.brarono.tv.androidlib.data.recording

import be.brarono.models.InfernoState
import be.brarono.models.Recording
import com.brarono.tv.androidlib.AssetIcon
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.time.toLocalZonedDateTime
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.stb.STBManager

/**
 * Recording state is derived from the planned start and end, widened by the begin and end buffers.
 */
fun Recording.isRecorded() = DateUtil.currentInstant().isAfter(plannedEndWithBuffer)

/**
 * Both bounds are exclusive, so at exactly the buffered start or end all three time checks are
 * false and status takes its last branch.
 */
fun Recording.isRecording() = DateUtil.currentInstant().let { it.isAfter(plannedStartWithBuffer) && it.isBefore(plannedEndWithBuffer) }

fun Recording.isPlanned() = DateUtil.currentInstant().isBefore(plannedStartWithBuffer)

val Recording.aboutToExpire: Boolean
    get() {
        // Planned recordings never count, and no expiration gives false. Otherwise the result is
        // true once now passes expiration minus the configured number of days. For example, an
        // expiry on the 10th with a 3-day setting turns true after the 7th at the same local time.
        if (isPlanned())
            return false
        return expiration
                ?.toLocalZonedDateTime()
                ?.minusDays(GlobalSettingsManager.npvrRecordingAboutToExpireInterval.toLong())
                ?.toInstant()
                ?.isBefore(DateUtil.currentInstant())
                ?: false
    }

val Recording.durationNoBuffer get() = DateUtil.between(start, end)

/**
 * beginBuffer and endBuffer are applied as milliseconds.
 */
private val Recording.plannedStartWithBuffer get() = plannedStart.minusMillis(beginBuffer.toLong())

private val Recording.plannedEndWithBuffer get() = plannedEnd.plusMillis(endBuffer.toLong())

val Recording.inConflict get() = infernoState == InfernoState.PENDING_WITH_CONFLICT || (infernoState == InfernoState.IN_PROGRESS_WITH_ERROR && infernoFailureReason.equals("INSUFFICIENT_RESOURCES", true))

val Recording.status get() = when {
    // Conflict is checked before hasError, so a recording in progress that conflicts reports
    // CONFLICT even if it also has an error.
    isRecorded() -> when {
        this.inConflict -> RecordingStatus.ERROR
        hasError() -> RecordingStatus.ERROR
        else -> RecordingStatus.RECORDING
    }
    isRecording() -> when {
        this.inConflict -> RecordingStatus.CONFLICT
        hasError() -> RecordingStatus.ERROR
        else -> RecordingStatus.IN_PROGRESS
    }
    else -> when {
        this.inConflict -> RecordingStatus.CONFLICTS
        else -> RecordingStatus.PLANNED
    }
}

fun Recording.hasError() = infernoState != null && (
        infernoState == InfernoState.FAILED
                || infernoState == InfernoState.CONTENT_DELETED
                || infernoState == InfernoState.UNRESOLVED
                || infernoState == InfernoState.IN_PROGRESS_WITH_ERROR_NO_SIGNAL
                || infernoState == InfernoState.IN_PROGRESS_WITH_ERROR_WAS_BEING_RECORDED
                || infernoState == InfernoState.IN_PROGRESS_WITH_ERROR_WAS_BEING_RECORDED_NO_SIGNAL)

fun Recording.expirationMessage() = expiration?.let {
    if (aboutToExpire)
        Translation.recordingsWillExpire(DateUtil.getPrintableDateWithTime(it))
    else
        null
}

fun Recording.recordedOnMessage(): String? {
    // A device message is given only when there is more than one recording STB; an unknown device
    // also yields null.
    if (STBManager.allRecordingSTBs.size > 1)
        return STBManager.getSTB(device)?.let { stb ->
            if (isPlanned())
                Translation.detailPlannedOn(stb.displayName)
            else
                Translation.detailRecordedOn(stb.displayName)
        }
    return null
}

fun Recording.isNpvr() = device == STBManager.npvrstb?.id

fun Recording.isLocal() = !isNpvr()

val Recording.deleteProtectedIcon get() = when (deleteProtected) {
  true -> AssetIcon.DELETE_PROTECTED
  else -> null
}
