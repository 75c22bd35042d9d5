/*
 * Handles the play button on an EPG series detail. It reads the current series value and either
 * plays the program chosen for watching now or shows a generic error dialog when no such program
 * exists. When getOrNull yields null, no event is emitted at all.
 */
package com.brarono.andrometv.view.model.detail.buttons.clickhandler

import com.brarono.andrometv.view.model.detail.uievent.DetailUiEvent
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventCallbackHandler
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventEmitter
import com.brarono.tv.androidlib.business.epg.Series
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.ui.detail.DetailOrigin

import kotlinx.coroutines.flow.StateFlow

class EpgSeriesDetailButtonClickHandler(
    private val series: StateFlow<Resource<Series, ErrorResponse>>,
    private val detailOrigin: DetailOrigin,
    eventEmitter: DetailUiEventEmitter,
    callbackHandler: DetailUiEventCallbackHandler
) : DetailButtonClickHandler(eventEmitter, callbackHandler) {
    override fun play(onPlayDialogClosed: () -> Unit) {
        series.value.getOrNull()?.also {
            val watchNowSeriesDetail = it.watchNowSeriesDetail
            // The error dialog receives onPlayDialogClosed as onDismiss, so the caller gets the
            // same callback whether playback starts or fails.
            if (watchNowSeriesDetail == null) {
                emit(
                    DetailUiEvent.ShowErrorDialog(
                        title = Translation.errorTitle,
                        message = Translation.errorGeneral,
                        onDismiss = onPlayDialogClosed
                    )
                )
            } else {
                // If the series' recordings include one for the watch-now program, it is attached.
                // watchRights stays null here, unlike in the single-program handler, and isSeries
                // is true.
                val recording = it.recordings?.findRecordingForProgram(watchNowSeriesDetail.programId)

                emit(
                    DetailUiEvent.PlayEpg(
                        programInfo = watchNowSeriesDetail,
                        recordingGroup = recording,
                        watchRights = null,
                        isSeries = true,
                        isRecording = detailOrigin.isRecording,
                        onPlayDialogClosed = onPlayDialogClosed
                    )
                )
            }
        }
    }
}
