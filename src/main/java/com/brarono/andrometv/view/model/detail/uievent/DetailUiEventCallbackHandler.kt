package com.brarono.andrometv.view.model.detail.uievent

/**
 * This interface is used to handle callbacks on detail ui events
 */
interface DetailUiEventCallbackHandler {
    /**
     * Called when the recordings have changed
     */
    fun onRecordingsChange()

    /**
     * Called when a play dialog was just closed
     */
    fun onPlayDialogClosed()
}
