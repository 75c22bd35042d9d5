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

class EpgDetailButtonClickHandler(
    private val epgDetail: StateFlow<Resource<EpgDetail, ErrorResponse>>,
    private val detailOrigin: DetailOrigin,
    private val hasReminder: StateFlow<Boolean>,
    eventEmitter: DetailUiEventEmitter,
    callbackHandler: DetailUiEventCallbackHandler
) : DetailButtonClickHandler(eventEmitter, callbackHandler) {
    override fun cancelRecording(onRecordingsChange: () -> Unit) {
        epgDetail.value.getOrNull()?.also {
            val recordingGroup = it.recordingGroup
            val recordingSubscription = RecordingManager.findCachedSubscription(recordingGroup)
            emit(
                DetailUiEvent.CancelRecording(
                    program = it.programInfo,
                    recordingGroup = recordingGroup,
                    recordingSubscription = recordingSubscription,
                    onRecordingsChange = onRecordingsChange
                )
            )
        }
    }

    override fun createRecording(onRecordingsChange: () -> Unit) {
        epgDetail.value.getOrNull()?.also {
            val channel = TVChannelManager.getCurrentChannel(it.programInfo.channelId) ?: return
            emit(
                DetailUiEvent.CreateRecording(
                    program = it.programInfo,
                    boxes = it.allChannelRights.getBoxesForChannel(channel),
                    onRecordingsChange = onRecordingsChange
                )
            )
        }
    }

    override fun deleteRecording(onRecordingsChange: () -> Unit) {
        epgDetail.value.getOrNull()?.also {
            val recordingGroup = it.recordingGroup ?: return
            val recordingSubscription =
                RecordingManager.findCachedSubscription(recordingGroup)
            if (!recordingGroup.recording.isRecorded && recordingSubscription != null) {
                cancelRecording(onRecordingsChange)
            } else {
                emit(
                    DetailUiEvent.DeleteRecording(
                        program = it.programInfo,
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
                val subscription = it.recordings?.findSubscription(
                    programSubscription = recording?.programSubscription,
                    seasonSubscription = recording?.seasonSubscription,
                    seriesSubscription = recording?.seriesSubscription,
                )
                if (subscription != null && (recording == null || recording.isPlanned)) {
                    val channel =
                        TVChannelManager.getCurrentChannel(it.programInfo.channelId) ?: return
                    emit(
                        DetailUiEvent.EditRecordingSubscription(
                            program = it.programInfo,
                            recordingSubscription = subscription,
                            boxes = it.allChannelRights.getBoxesForChannel(channel),
                            onRecordingsChange = onRecordingsChange
                        )
                    )
                } else if (recordingGroup != null) {
                    emit(
                        DetailUiEvent.EditRecordingGroup(
                            program = it.programInfo,
                            recordingGroup = recordingGroup,
                            onRecordingsChange = onRecordingsChange
                        )
                    )
                }
        }
    }

    override fun openSeries() {
        epgDetail.value.getOrNull()?.programInfo?.season?.seriesId?.also {
            emit(DetailUiEvent.OpenSeries(AssetType.SERIES, it))
        }
    }

    override fun play(onPlayDialogClosed: () -> Unit) {
        epgDetail.value.getOrNull()?.also {
            val currentRights =
                WatchManager.getWatchRights(it, detailOrigin.isRecording)
            emit(
                DetailUiEvent.PlayEpg(
                    program = it.programInfo,
                    recording = it.recordingGroup,
                    currentRights = currentRights,
                    inProgress = false,
                    playerDetailOnly = detailOrigin.isRecording,
                    onPlayDialogClosed = onPlayDialogClosed
                )
            )
        }
    }

    override fun toggleReminder() {
        epgDetail.value.getOrNull()?.also {
            val schedule = it.schedule
            if (schedule != null) {
                hasReminder.value?.also { hasReminder ->
                    emit(
                        DetailUiEvent.ToggleReminder(
                            scheduleId = schedule.scheduleId,
                            startDate = schedule.published.start,
                            title = it.programInfo.program.text.title,
                            hasReminder = hasReminder
                        )
                    )
                }
            }
        }
    }
}
