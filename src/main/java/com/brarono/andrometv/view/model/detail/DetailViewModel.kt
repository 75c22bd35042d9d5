/*
 * Abstract base view model for detail screens: subclasses supply the loaded detail data, page
 * data, tabs, bookmark, favorite and reminder state, and the button click handler, while the base
 * keeps the screen-local state (orientation, selected tab, enter-transition flag, play-dialog
 * flag). One-off events reach the UI through two shared flows, each emitted from a launched
 * coroutine, and sharing reads the current detail data to build an Android send intent.
 */
package com.brarono.andrometv.view.model.detail

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import be.brarono.models.BookmarkElement
import com.brarono.andrometv.view.model.detail.buttons.clickhandler.DetailButtonClickHandler
import com.brarono.andrometv.view.model.detail.composableevent.DetailComposableEvent
import com.brarono.andrometv.view.model.detail.tabs.DetailTabItem
import com.brarono.andrometv.view.model.detail.tabs.DetailTabType
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEvent
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventCallbackHandler
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEventEmitter
import com.brarono.andrometv.view.model.util.Orientation
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.ui.detail.DetailOrigin
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * T fixes which DetailInfo subtype detailInfo carries; getShareText still matches on every
 * DetailInfo case.
 */
abstract class DetailViewModel<T : DetailInfo>(val detailOrigin: DetailOrigin) :
    ViewModel(), DetailUiEventEmitter, ScrollController, TransitionController {

    private val _orientation = MutableStateFlow(Orientation.PORTRAIT)
    val orientation = _orientation.asStateFlow()

    abstract val detailInfo: StateFlow<Resource<T, ErrorResponse>>
    abstract val pageData: StateFlow<ImmutablePageData>
    abstract val progress: StateFlow<Float>
    abstract val tabMap: StateFlow<ImmutableMap<DetailTabType, DetailTabItem>>
    abstract val hasReminder: StateFlow<Boolean?>
    /**
     * Stays null until selectTab is first called, so collectors must handle the case where no tab
     * is selected.
     */
    private val _selectedTabType = MutableStateFlow<DetailTabType?>(null)
    val selectedTabType = _selectedTabType.asStateFlow()

    private val _enterTransitionIsRunning = MutableStateFlow(false)
    val enterTransitionIsRunning = _enterTransitionIsRunning.asStateFlow()

    /**
     * Created with no replay or buffer, so an event emitted while nothing collects uiEvents is
     * dropped, not queued.
     */
    private val _uiEvents = MutableSharedFlow<DetailUiEvent>()
    val uiEvents = _uiEvents.asSharedFlow()

    abstract val bookmark: StateFlow<BookmarkElement?>
    abstract val canShowPlayButton: StateFlow<Boolean>
    /**
     * Raised by play and lowered only through the callback handler's onPlayDialogClosed, so it
     * stays true until that callback arrives.
     */
    protected val isShowingPlayDialog = MutableStateFlow(false)

    /**
     * Lets whoever receives these callbacks report back: a change to recordings reloads the screen
     * through the subclass's refresh.
     */
    protected val uiEventCallbackHandler = object : DetailUiEventCallbackHandler {
        override fun onRecordingsChange() { refresh() }
        override fun onPlayDialogClosed() { isShowingPlayDialog.value = false }
    }

    abstract val showPlaybackControls: Boolean

    /**
     * Same delivery rule as uiEvents: scroll requests made while no composable collects are lost.
     */
    private val _composableEvents = MutableSharedFlow<DetailComposableEvent>()
    val composableEvents = _composableEvents.asSharedFlow()
    override fun scrollToTop() { viewModelScope.launch { _composableEvents.emit(DetailComposableEvent.ScrollToTop()) } }

    fun openShareMenu(context: Context) {
        // Does nothing until detail data has loaded; getOrNull yields null for any non-success
        // resource.
        val detailInfo = detailInfo.value.getOrNull() ?: return
        val shareText = getShareText(detailInfo)

        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }

        // A null title gives the chooser the platform's default heading.
        val shareIntent = Intent.createChooser(sendIntent, null)
        context.startActivity(shareIntent)
    }

    abstract fun refresh()
    abstract fun toggleFavorite()
    abstract val isFavorite: StateFlow<Boolean?>
    abstract val buttonClickHandler: DetailButtonClickHandler

    /**
     * StateFlow ignores equal values, so repeating the current orientation notifies no one.
     */
    fun updateOrientation(orientation: Orientation) = viewModelScope.launch { _orientation.emit(orientation) }
    fun selectTab(detailTabType: DetailTabType) = viewModelScope.launch { _selectedTabType.emit(detailTabType) }

    /**
     * Sets a constant instead of toggling, so repeated calls leave the flag unchanged.
     */
    override fun setEnterTransitionRunning() = _enterTransitionIsRunning.update { true }
    override fun setEnterTransitionFinished() = _enterTransitionIsRunning.update { false }

    fun onButtonClicked(type: DetailButtonType) {
        buttonClickHandler.onButtonClicked(type)
    }

    /**
     * The flag is raised before WATCH is dispatched, so any code the handler triggers already sees
     * the dialog as showing.
     */
    fun play() {
        isShowingPlayDialog.value = true
        buttonClickHandler.onButtonClicked(DetailButtonType.WATCH)
    }

    override fun emit(event: DetailUiEvent) { viewModelScope.launch { _uiEvents.emit(event) } }

    companion object {
        /**
         * EPG items name the channel only when both scheduleInfo and channelName are non-null,
         * otherwise they fall back to the generic text. VOD items have their own text, and bundles
         * and series share the generic text.
         */
        private fun getShareText(info: DetailInfo): String =
            when (info) {
                is DetailInfo.Bundle -> Translation.detailShareText(info.title)
                is DetailInfo.Epg -> info.scheduleInfo?.channelName?.let { channelName -> Translation.detailShareTextEpg(info.title, channelName) } ?: Translation.detailShareText(info.title)
                is DetailInfo.Vod -> Translation.detailShareTextVod(info.title)
                is DetailInfo.Series -> Translation.detailShareText(info.title)
            }
    }
}
