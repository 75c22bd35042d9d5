/*
 * Detail UI events; ScrollToTop is a class, so separate instances never compare equal.
 */
package com.brarono.andrometv.view.model.detail.composableevent

sealed interface DetailComposableEvent {

    class ScrollToTop : DetailComposableEvent
}
