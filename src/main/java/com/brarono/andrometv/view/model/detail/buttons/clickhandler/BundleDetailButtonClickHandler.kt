/*
 * Concrete click handler that overrides nothing, so every button type falls through to the base
 * class's no-op defaults and no event is emitted.
 */
package com.brarono.andrometv.view.model.detail.buttons.clickhandler

import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventCallbackHandler
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventEmitter

class BundleDetailButtonClickHandler(
    eventEmitter: DetailUiEventEmitter,
    callbackHandler: DetailUiEventCallbackHandler
) : DetailButtonClickHandler(eventEmitter, callbackHandler)
