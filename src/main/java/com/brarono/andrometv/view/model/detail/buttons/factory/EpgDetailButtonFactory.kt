/*
 * Decides which action buttons the detail screen shows for an EPG program. createActionButtons
 * runs each private predicate in a fixed order and adds a translated DetailButton for each one
 * that passes, so buttons always appear in the order create, cancel, delete, edit, series. The
 * predicates read global state from STBManager, TVChannelManager, RightsManager and the current
 * clock, so the same EpgDetail can yield different buttons as time passes. Edit requires
 * fromRecording to be true and series requires it to be false, so those two never appear together.
 */
package com.brarono.andrometv.view.model.detail.buttons.factory

import com.brarono.andrometv.view.model.detail.DetailButton
import com.brarono.andrometv.view.model.detail.DetailButtonType
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.core.util.RightsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.hasFinishedAiring
import com.brarono.tv.androidlib.data.epg.startsLaterThan
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.isPlanned
import com.brarono.tv.androidlib.data.stb.STBManager

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

object EpgDetailButtonFactory {

    fun createActionButtons(
        epgDetail: EpgDetail,
        recordingList: RecordingList?,
        fromRecording: Boolean,
    ): ImmutableList<DetailButton> {
        return buildList {
            if (shouldShowCreateRecordingButton(epgDetail)) {
                add(DetailButton(Translation.detailRecordingStart, DetailButtonType.RECORDING_CREATE))
            }
            // Cancel needs a planned recording, while delete needs an unplanned one, so at most
            // one of these two buttons is added.
            if (shouldShowCancelRecordingButton(epgDetail, recordingList)) {
                add(DetailButton(Translation.detailRecordingCancel, DetailButtonType.RECORDING_CANCEL))
            }
            if (shouldShowDeleteRecordingButton(epgDetail)) {
                add(DetailButton(Translation.detailRecordingDelete, DetailButtonType.RECORDING_DELETE))
            }
            if (shouldShowEditRecordingButton(epgDetail, fromRecording)) {
                add(DetailButton(Translation.detailBtnRecordingEdit, DetailButtonType.RECORDING_EDIT))
            }
            if (shouldShowSeriesButton(epgDetail, fromRecording)) {
                add(DetailButton(Translation.detailBtnSeries, DetailButtonType.SERIES))
            }
        }.toImmutableList()
    }

    /**
     * Every early return hides the button: NPVR disabled, a recording already exists, no schedule,
     * unknown channel, or rights that forbid recording.
     */
    private fun shouldShowCreateRecordingButton(epgDetail: EpgDetail): Boolean {
        if (STBManager.NPVR.not()) return false
        if (epgDetail.recordingGroup != null) return false
        val schedule = epgDetail.schedule ?: return false
        val channel = TVChannelManager.getCurrentChannel(schedule.channelId) ?: return false
        val rights = RightsManager.getRightsForChannel(channel.id, epgDetail.allChannelRights)
        if (rights.isRecordable.not()) return false
        // Finished programs can only be recorded if they started within the channel's npvr window
        val timeBackWindow = DateUtil.currentZonedDateTime()
            .minusHours(channel.npvrRecordHours.toLong())
            .toInstant()
        // Programs not yet finished always pass. For a finished one the cutoff is now minus
        // npvrRecordHours; with 24 hours, a program that started 10 hours ago qualifies, but one
        // that started 30 hours ago does not.
        return if (schedule.hasFinishedAiring) schedule.startsLaterThan(timeBackWindow) else true
    }

    private fun shouldShowEditRecordingButton(
        epgDetail: EpgDetail,
        fromRecording: Boolean,
    ): Boolean {
        return if (epgDetail.recordingGroup != null) fromRecording else false
    }

    private fun shouldShowDeleteRecordingButton(epgDetail: EpgDetail): Boolean {
        // Comparing with false makes a missing group or recording (null) hide the button, so it
        // shows only for an existing recording that is not planned.
        return epgDetail.recordingGroup?.recording?.isPlanned() == false
    }

    private fun shouldShowCancelRecordingButton(
        epgDetail: EpgDetail,
        recordingList: RecordingList?,
    ): Boolean {
        // Without a recording list no subscription can be looked up, so the cancel button is
        // hidden.
        recordingList ?: return false
        val recording = epgDetail.recordingGroup?.recording ?: return false
        // A subscription counts if any of the program, season or series subscription ids of the
        // recording matches one in the list.
        val hasSubscription = recordingList.findSubscription(
            recording.programSubscription,
            recording.seasonSubscription,
            recording.seriesSubscription,
        ) != null
        return hasSubscription && recording.isPlanned()
    }

    private fun shouldShowSeriesButton(
        epgDetail: EpgDetail,
        fromRecording: Boolean,
    ): Boolean {
        // The series button is only meaningful when the program is linked to a series and the
        // screen was not opened from a recording.
        val hasRelatedSeries = epgDetail.programInfo.series != null
        return hasRelatedSeries && fromRecording.not()
    }
}
