/*
 * Turns detail-screen button clicks for one EPG program into DetailUiEvent objects, which go out
 * through the inherited emit. Each method reads the current value of the epgDetail StateFlow at
 * click time. When getOrNull yields null, nothing is emitted. The recording actions look up cached
 * subscriptions in RecordingManager and the program's channel in TVChannelManager, and
 * deleteRecording can hand over to cancelRecording. Play passes detailOrigin on so the watch
 * rights match a recording playback, and the reminder toggle also depends on the hasReminder flow.
 */
package com.brarono.andrometv.view.model.detail.buttons.clickhandler

import be.brarono.models.AssetType

import com.brarono.andrometv.view.model.detail.uievent.DetailUiEvent
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventCallbackHandler
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventEmitter
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.rights.WatchManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.getBoxesForChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.recording.isPlanned
import com.brarono.tv.androidlib.data.recording.isRecorded
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.ui.detail.DetailOrigin

import kotlinx.coroutines.flow.StateFlow

/**
 * hasReminder is read only by toggleReminder, where a null value suppresses the event.
 */
class EpgDetailButtonClickHandler(
    private val epgDetail: StateFlow<Resource<EpgDetail, ErrorResponse>>,
    private val detailOrigin: DetailOrigin,
    private val hasReminder: StateFlow<Boolean?>,
    eventEmitter: DetailUiEventEmitter,
    callbackHandler: DetailUiEventCallbackHandler
) : DetailButtonClickHandler(eventEmitter, callbackHandler) {
    override fun cancelRecording(onRecordingsChange: () -> Unit) {
        epgDetail.value.getOrNull()?.also {
            val recordingGroup = it.recordingGroup
            // recordingGroup is not null-checked here, unlike in deleteRecording. The cancel event
            // can therefore carry a null group together with whatever subscription the cache
            // returns for it.
            val recordingSubscription = RecordingManager.findCachedSubscription(recordingGroup)
            emit(
                DetailUiEvent.CancelRecording(
                    programInfo = it.programInfo,
                    recordingGroup = recordingGroup,
                    subscription = recordingSubscription,
                    onRecordingsChange = onRecordingsChange
                )
            )
        }
    }

    override fun createRecording(onRecordingsChange: () -> Unit) {
        epgDetail.value.getOrNull()?.also {
            // Because also is inline, this return leaves createRecording itself, so a program
            // without a current channel produces no event.
            val channel = TVChannelManager.getCurrentChannel(it.programInfo.channelId) ?: return
            // boxes is derived from the detail's channel rights for the resolved channel only.
            emit(
                DetailUiEvent.CreateRecording(
                    programInfo = it.programInfo,
                    boxes = it.allChannelRights.getBoxesForChannel(channel),
                    onRecordingsChange = onRecordingsChange
                )
            )
        }
    }

    override fun deleteRecording(onRecordingsChange: () -> Unit) {
        epgDetail.value.getOrNull()?.also {
            // Without a recording group there is nothing to delete, and the click is ignored.
            val recordingGroup = it.recordingGroup ?: return
            val recordingSubscription =
                RecordingManager.findCachedSubscription(recordingGroup)
            // A recording for which isRecorded is false but a cached subscription exists is
            // cancelled instead of deleted. For example, a planned episode with a subscription
            // goes to cancelRecording, while a recorded episode, or one without a subscription,
            // emits DeleteRecording.
            if (!recordingGroup.recording.isRecorded() && recordingSubscription != null) {
                cancelRecording(onRecordingsChange)
            } else {
                emit(
                    DetailUiEvent.DeleteRecording(
                        programInfo = it.programInfo,
                        recordingGroup = recordingGroup,
                        onRecordingsChange = onRecordingsChange
                    )
                )
            }
        }
    }

    override fun editRecording(onRecordingsChange: () -> Unit) {
        epgDetail.value.getOrNull()?.also {
            val recordingGroup = it.recordingGroup
                val recording = recordingGroup?.recording
                // The subscription is matched by the recording's program, season and series
                // subscription ids. When there is no recording, all three are passed as null.
                val subscription = it.recordings?.findSubscription(
                    programId = recording?.programSubscription,
                    seasonId = recording?.seasonSubscription,
                    seriesId = recording?.seriesSubscription,
                )
                // Editing the subscription takes priority when one exists and the recording is
                // absent or still planned. A recorded episode that has a subscription falls
                // through to EditRecordingGroup. With neither a subscription nor a group, no event
                // is sent.
                if (subscription != null && (recording == null || recording.isPlanned())) {
                    // A missing channel ends the click here. It does not fall back to editing the
                    // group.
                    val channel =
                        TVChannelManager.getCurrentChannel(it.programInfo.channelId) ?: return
                    emit(
                        DetailUiEvent.EditRecordingSubscription(
                            programInfo = it.programInfo,
                            subscription = subscription,
                            boxes = it.allChannelRights.getBoxesForChannel(channel),
                            onRecordingsChange = onRecordingsChange
                        )
                    )
                } else if (recordingGroup != null) {
                    emit(
                        DetailUiEvent.EditRecordingGroup(
                            programInfo = it.programInfo,
                            recordingGroup = recordingGroup,
                            onRecordingsChange = onRecordingsChange
                        )
                    )
                }
        }
    }

    override fun openSeries() {
        // Only programs whose season carries a seriesId can open the series view.
        epgDetail.value.getOrNull()?.programInfo?.season?.seriesId?.also {
            emit(DetailUiEvent.OpenSeries(AssetType.SERIES, it))
        }
    }

    override fun play(onPlayDialogClosed: () -> Unit) {
        epgDetail.value.getOrNull()?.also {
            // When the detail was opened from a recording, the watch rights are computed for
            // recording playback, and the same flag is forwarded in the event.
            val currentRights =
                WatchManager.getWatchRights(it, detailOrigin.isRecording)
            emit(
                DetailUiEvent.PlayEpg(
                    programInfo = it.programInfo,
                    recordingGroup = it.recordingGroup,
                    watchRights = currentRights,
                    isSeries = false,
                    isRecording = detailOrigin.isRecording,
                    onPlayDialogClosed = onPlayDialogClosed
                )
            )
        }
    }

    override fun toggleReminder() {
        epgDetail.value.getOrNull()?.also {
            val schedule = it.schedule
            if (schedule != null) {
                // The current reminder state is passed along so the receiver can toggle it.
                // Without a schedule, or while hasReminder is null, the click does nothing.
                hasReminder.value?.also { hasReminder ->
                    emit(
                        DetailUiEvent.ToggleReminder(
                            scheduleId = schedule.scheduleId,
                            time = schedule.published.start,
                            content = it.programInfo.program.text.title,
                            hasReminder = hasReminder
                        )
                    )
                }
            }
        }
    }
}
