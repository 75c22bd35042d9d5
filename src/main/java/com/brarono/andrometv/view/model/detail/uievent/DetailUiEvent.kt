/*
 * Defines the closed set of actions a detail screen can ask its handler to perform: playing an EPG
 * program, a trailer or a VOD, opening a series or bundle overview, showing an error dialog,
 * managing recordings, and toggling a reminder. Each event is an immutable data class that carries
 * only the values that action needs. Several events also carry a lambda, such as
 * onPlayDialogClosed, onDismiss or onRecordingsChange, that the receiver can call to report back
 * once the dialog or change is done.
 */
package com.brarono.andrometv.view.model.detail.uievent

import be.brarono.models.AssetType
import be.brarono.models.ProposedVodUpsellBundle
import be.brarono.models.Subscription
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.rights.WatchRights
import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import java.time.Instant

/**
 * Because the interface is sealed, a when over DetailUiEvent can cover every subtype without an
 * else branch, so adding a subtype breaks such exhaustive whens until it is handled. PlayEpg and
 * CancelRecording accept a null recordingGroup, while DeleteRecording and EditRecordingGroup
 * require one. The data-class equals includes any lambda property, so two otherwise identical
 * events built with different lambda instances do not compare equal.
 */
sealed interface DetailUiEvent {
    /**
     * Play EPG detail
     */
    data class PlayEpg(
        val programInfo: ProgramInfo,
        val recordingGroup: RecordingGroup?,
        val watchRights: WatchRights?,
        val isSeries: Boolean,
        val isRecording: Boolean,
        val onPlayDialogClosed: () -> Unit
    ) : DetailUiEvent

    /**
     * Play trailer
     */
    data class PlayTrailer(
        val vod: VodDetail
    ) : DetailUiEvent

    /**
     * Play VOD
     */
    data class PlayVod(
        val vodId: String,
        val isSeries: Boolean,
        val isWatchable: Boolean,
        val onPlayDialogClosed: () -> Unit
    ) : DetailUiEvent

    /**
     * Open series overview
     */
    data class OpenSeries(
        val assetType: AssetType,
        val seriesId: String
    ) : DetailUiEvent

    /**
     * Open related bundles overview
     */
    data class OpenBundle(
        val bundles: List<ProposedVodUpsellBundle>
    ) : DetailUiEvent

    /**
     * Show an error dialog
     */
    data class ShowErrorDialog(
        val title: String,
        val message: String,
        val onDismiss: () -> Unit
    ) : DetailUiEvent

    /**
     * Set recording
     */
    data class CreateRecording(
        val programInfo: ProgramInfo,
        val boxes: ArrayList<String>,
        val onRecordingsChange: () -> Unit
    ) : DetailUiEvent

    /**
     * Update series recording
     */
    data class EditRecordingSubscription(
        val programInfo: ProgramInfo,
        val subscription: Subscription,
        val boxes: ArrayList<String>,
        val onRecordingsChange: () -> Unit
    ) : DetailUiEvent

    /**
     * Cancel a series recording
     */
    data class CancelRecording(
        val programInfo: ProgramInfo,
        val recordingGroup: RecordingGroup?,
        val subscription: Subscription?,
        val onRecordingsChange: () -> Unit
    ) : DetailUiEvent

    /**
     * Delete a single event recording
     */
    data class DeleteRecording(
        val programInfo: ProgramInfo,
        val recordingGroup: RecordingGroup,
        val onRecordingsChange: () -> Unit
    ) : DetailUiEvent

    /**
     * Edit an existing recording group
     */
    data class EditRecordingGroup(
        val programInfo: ProgramInfo,
        val recordingGroup: RecordingGroup,
        val onRecordingsChange: () -> Unit
    ) : DetailUiEvent

    /**
     * Add or delete a reminder
     */
    data class ToggleReminder(
        val scheduleId: String,
        val time: Instant,
        val content: String,
        val hasReminder: Boolean
    ) : DetailUiEvent
}
