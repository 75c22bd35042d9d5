package com.brarono.andrometv.view.model.detail.uievent

/**
 * This interface has to be implemented if you want to be able to emit ui events from within the
 * detail package
 */
interface DetailUiEventEmitter {
    /**
     * Used to emit a ui event
     */
    fun emit(event: DetailUiEvent)
}
