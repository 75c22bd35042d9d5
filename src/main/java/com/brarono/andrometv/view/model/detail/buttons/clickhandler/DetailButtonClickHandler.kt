/*
 * Base class that routes a detail-screen button press to an overridable action for that button
 * type. Subclasses override only the actions they support; every other action is a no-op returning
 * Unit. Watch and recording actions receive a callback bound to the shared callback handler, and
 * subclasses send UI events out through emit, which forwards to the injected emitter.
 */
package com.brarono.andrometv.view.model.detail.buttons.clickhandler

import com.brarono.andrometv.view.model.detail.DetailButtonType
import com.brarono.andrometv.view.model.detail.DetailButtonType.BUNDLE
import com.brarono.andrometv.view.model.detail.DetailButtonType.RECORDING_CANCEL
import com.brarono.andrometv.view.model.detail.DetailButtonType.RECORDING_CREATE
import com.brarono.andrometv.view.model.detail.DetailButtonType.RECORDING_DELETE
import com.brarono.andrometv.view.model.detail.DetailButtonType.RECORDING_EDIT
import com.brarono.andrometv.view.model.detail.DetailButtonType.REMINDER
import com.brarono.andrometv.view.model.detail.DetailButtonType.SERIES
import com.brarono.andrometv.view.model.detail.DetailButtonType.TRAILER
import com.brarono.andrometv.view.model.detail.DetailButtonType.WATCH
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEvent
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventCallbackHandler
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventEmitter

abstract class DetailButtonClickHandler(
    private val eventEmitter: DetailUiEventEmitter,
    private val callbackHandler: DetailUiEventCallbackHandler
) {

    /**
     * Button types without a branch here, and those whose action is not overridden, do nothing.
     */
    fun onButtonClicked(type: DetailButtonType) {
        when (type) {
            // The method references bind the callback handler now, so the override chooses when to
            // call back, e.g. after the play dialog closes.
            WATCH -> play(callbackHandler::onPlayDialogClosed)
            RECORDING_CANCEL -> cancelRecording(callbackHandler::onRecordingsChange)
            RECORDING_CREATE -> createRecording(callbackHandler::onRecordingsChange)
            RECORDING_DELETE -> deleteRecording(callbackHandler::onRecordingsChange)
            RECORDING_EDIT -> editRecording(callbackHandler::onRecordingsChange)
            REMINDER -> toggleReminder()
            BUNDLE -> openBundle()
            SERIES -> openSeries()
            TRAILER -> playTrailer()
            else -> Unit
        }
    }

    /**
     * Default no-op that never invokes the callback; an override that needs the handler notified
     * must call it itself.
     */
    protected open fun play(onPlayDialogClosed: () -> Unit) = Unit

    protected open fun deleteRecording(onRecordingsChange: () -> Unit) = Unit

    protected open fun editRecording(onRecordingsChange: () -> Unit) = Unit

    protected open fun createRecording(onRecordingsChange: () -> Unit) = Unit

    protected open fun cancelRecording(onRecordingsChange: () -> Unit) = Unit

    protected open fun playTrailer() = Unit

    protected open fun toggleReminder() = Unit

    protected open fun openBundle() = Unit

    protected open fun openSeries() = Unit

    /**
     * Only route from subclasses to the emitter, which stays private to this class.
     */
    protected fun emit(event: DetailUiEvent) = eventEmitter.emit(event)
}
