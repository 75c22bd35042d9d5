package com.brarono.andrometv.view.common.util

/** Implemented by adapters that pause their work while the window has no focus. */
interface WindowFocusNotifiable {
    fun lostWindowFocus() {}

    fun receivedWindowFocus() {}
}
