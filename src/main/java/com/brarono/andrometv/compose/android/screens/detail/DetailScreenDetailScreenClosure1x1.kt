package com.brarono.andrometv.compose.android.screens.detail

import androidx.compose.foundation.ScrollState

import com.brarono.andrometv.view.model.detail.composableevent.DetailComposableEvent

/** Scrolls the detail content back to the top when a [DetailComposableEvent.ScrollToTop] event arrives. */
internal class DetailScreenDetailScreenClosure1x1(private val scrollState: ScrollState) : suspend (DetailComposableEvent) -> Unit {
    /**
     * Any other event is ignored.
     */
    override suspend fun invoke(event: DetailComposableEvent) {
        if (event is DetailComposableEvent.ScrollToTop) {
            // This suspends until the animation ends or the calling coroutine is cancelled.
            scrollState.animateScrollTo(0)
        }
    }
}
