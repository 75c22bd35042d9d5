/*
 * Renders a detail page from a DetailViewModel. The public DetailScreen collects the model's state
 * flows, starts a collector for the model's composable events, reports orientation changes to the
 * model, and shows a loading, error or content screen depending on the detail resource. Content
 * goes to a private overload that takes only plain values and callbacks. That overload picks a
 * landscape or portrait layout, and both layouts scroll with one ScrollState created in the public
 * entry point. The preview functions call the stateless overload with fixed values.
 */
package com.brarono.andrometv.compose.android.screens.detail

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.screens.detail.components.DetailBottomSection
import com.brarono.andrometv.compose.android.screens.detail.components.DetailHeaderLandscape
import com.brarono.andrometv.compose.android.screens.detail.components.DetailHeaderPortrait
import com.brarono.andrometv.compose.android.screens.detail.components.DetailInfoSection
import com.brarono.andrometv.compose.android.screens.detail.components.DetailPlaybackControls
import com.brarono.andrometv.compose.android.screens.general.ErrorScreen
import com.brarono.andrometv.compose.android.screens.general.LoadingScreen
import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.view.model.detail.DetailButtonType
import com.brarono.andrometv.view.model.detail.DetailInfo
import com.brarono.andrometv.view.model.detail.DetailViewModel
import com.brarono.andrometv.view.model.detail.ImmutablePageData
import com.brarono.andrometv.view.model.detail.emptyPageData
import com.brarono.andrometv.view.model.detail.tabs.DetailTabItem
import com.brarono.andrometv.view.model.detail.tabs.DetailTabType
import com.brarono.andrometv.view.model.util.Orientation
import com.brarono.tv.androidlib.data.util.Resource

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.flow.collectLatest

/**
 * Stateful entry point: the model is generic over its DetailInfo subtype, but only the loaded
 * value is passed on, as a plain DetailInfo. Every other piece of state is read here and handed
 * down, so the layouts below never touch the model.
 */
@Composable
fun <T : DetailInfo> DetailScreen(
    model: DetailViewModel<T>,
    orientation: Orientation,
    modifier: Modifier = Modifier
) {
    // collectAsState without an initial value is the StateFlow overload, so each of these reads
    // the flow's current value. Reading .value further down makes this composable recompose when a
    // flow emits.
    val detailInfoResource = model.detailInfo.collectAsState()
    val tabMap = model.tabMap.collectAsState()
    val selectedTabType = model.selectedTabType.collectAsState()
    val enterTransitionIsRunning = model.enterTransitionIsRunning.collectAsState()
    val context = LocalContext.current
    val isFavorite = model.isFavorite.collectAsState()
    val progress = model.progress.collectAsState()
    val hasReminder = model.hasReminder.collectAsState()
    val canShowPlayButton = model.canShowPlayButton.collectAsState()
    val pageData = model.pageData.collectAsState()
    // Created once at this level and passed both to the event collector and to whichever layout is
    // shown. The layouts' own default scroll state is therefore never used on this path.
    val scrollState = rememberScrollState()

    // Keyed on the model, so the collector restarts only if a different model instance is passed.
    // collectLatest cancels the handling of an earlier event when a newer one arrives before it
    // finishes.
    LaunchedEffect(model) {
        model.composableEvents.collectLatest(DetailScreenDetailScreenClosure1x1(scrollState))
    }
    // Runs on first composition and again whenever the orientation value changes, so the model
    // always holds the orientation currently being drawn.
    LaunchedEffect(orientation) {
        model.updateOrientation(orientation)
    }
    // Only a successful resource uses the other collected states. Loading and error screens get
    // just the modifier, plus the error for Resource.Error.
    when (val resource = detailInfoResource.value) {
        is Resource.Loading -> LoadingScreen(modifier)
        is Resource.Error -> ErrorScreen(
            error = resource.error,
            modifier = modifier
        )
        is Resource.Success -> {
            // showBottomSection is the negation of enterTransitionIsRunning, so the bottom section
            // is hidden while the enter transition runs. showPlaybackControls is read as a plain
            // property rather than collected. The share callback is wrapped in a lambda because
            // openShareMenu needs the Context taken from LocalContext.
            DetailScreen(
                isLandscape = orientation.isLandscape,
                detailInfo = resource.data,
                hasReminder = hasReminder.value,
                isFavorite = isFavorite.value,
                showBottomSection = !enterTransitionIsRunning.value,
                tabMap = tabMap.value,
                selectedTabType = selectedTabType.value,
                pageData = pageData.value,
                progress = progress.value,
                canShowPlayButton = canShowPlayButton.value,
                showPlaybackControls = model.showPlaybackControls,
                onTabSelected = model::selectTab,
                onButtonClicked = model::onButtonClicked,
                onPlayClicked = model::play,
                onFavoriteClicked = model::toggleFavorite,
                onShareClicked = {
                    model.openShareMenu(context)
                },
                modifier = modifier,
                scrollState = scrollState
            )
        }
    }
}

/**
 * Stateless overload; its only logic is the choice between the two layouts. The default
 * scrollState applies only when a caller omits it, as the previews do.
 */
@Composable
private fun DetailScreen(
    isLandscape: Boolean,
    detailInfo: DetailInfo,
    hasReminder: Boolean?,
    isFavorite: Boolean?,
    showBottomSection: Boolean,
    tabMap: ImmutableMap<DetailTabType, DetailTabItem>,
    selectedTabType: DetailTabType?,
    pageData: ImmutablePageData,
    progress: Float?,
    canShowPlayButton: Boolean,
    showPlaybackControls: Boolean,
    onTabSelected: (DetailTabType) -> Unit,
    onButtonClicked: (DetailButtonType) -> Unit,
    onPlayClicked: () -> Unit,
    onFavoriteClicked: () -> Unit,
    onShareClicked: () -> Unit,
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState()
) {
    // The same arguments go to both layouts unchanged, so any new parameter must be threaded
    // through both branches.
    if (isLandscape) {
        DetailScreenLandscape(
            detailInfo = detailInfo,
            hasReminder = hasReminder,
            isFavorite = isFavorite,
            showBottomSection = showBottomSection,
            tabMap = tabMap,
            selectedTabType = selectedTabType,
            pageData = pageData,
            progress = progress,
            canShowPlayButton = canShowPlayButton,
            showPlaybackControls = showPlaybackControls,
            onTabSelected = onTabSelected,
            onButtonClicked = onButtonClicked,
            onPlayClicked = onPlayClicked,
            onFavoriteClicked = onFavoriteClicked,
            onShareClicked = onShareClicked,
            modifier = modifier,
            scrollState = scrollState
        )
    } else {
        DetailScreenPortrait(
            detailInfo = detailInfo,
            hasReminder = hasReminder,
            isFavorite = isFavorite,
            showBottomSection = showBottomSection,
            tabMap = tabMap,
            selectedTabType = selectedTabType,
            pageData = pageData,
            progress = progress,
            canShowPlayButton = canShowPlayButton,
            showPlaybackControls = showPlaybackControls,
            onTabSelected = onTabSelected,
            onButtonClicked = onButtonClicked,
            onPlayClicked = onPlayClicked,
            onFavoriteClicked = onFavoriteClicked,
            onShareClicked = onShareClicked,
            modifier = modifier,
            scrollState = scrollState
        )
    }
}

/**
 * Landscape layout: one scrolling column holding a row (info on the left, poster on the right)
 * above the full-width bottom section.
 */
@Composable
internal fun DetailScreenLandscape(
    detailInfo: DetailInfo,
    hasReminder: Boolean?,
    isFavorite: Boolean?,
    showBottomSection: Boolean,
    tabMap: ImmutableMap<DetailTabType, DetailTabItem>,
    selectedTabType: DetailTabType?,
    pageData: ImmutablePageData,
    progress: Float?,
    canShowPlayButton: Boolean,
    showPlaybackControls: Boolean,
    onTabSelected: (DetailTabType) -> Unit,
    onButtonClicked: (DetailButtonType) -> Unit,
    onPlayClicked: () -> Unit,
    onFavoriteClicked: () -> Unit,
    onShareClicked: () -> Unit,
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState()
) {
    // fillMaxSize is added here, unlike in the portrait layout, so this column takes the whole
    // available space before scrolling.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Children are top-aligned, so when the info column and the poster have different heights,
        // both start at the top edge.
        Row(
            verticalAlignment = Alignment.Top
        ) {
            // Row weights 4 and 6 split the width 40/60. For example, 1000dp of width gives this
            // column 400dp and the poster 600dp. The end padding of AppStyle.bodyMargin falls
            // inside the 400dp, because padding is applied after weight.
            Column(
                modifier = Modifier
                    .weight(4f)
                    .padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = AppStyle.bodyMargin,
                        bottom = 0.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // In landscape, the real playback controls go into the playControls slot, and the
                // caller's showPlaybackControls flag is passed on unchanged. The section also gets
                // its own horizontal bodyMargin padding, on top of the column's end padding.
                DetailInfoSection(
                    detailInfo = detailInfo,
                    isLandscape = true,
                    isFavorite = isFavorite,
                    hasReminder = hasReminder,
                    showPlaybackControls = showPlaybackControls,
                    playControls = {
                        DetailPlaybackControls(
                            progress = progress,
                            canShowPlayButton = canShowPlayButton,
                            onPlayClicked = onPlayClicked
                        )
                    },
                    onButtonClicked = onButtonClicked,
                    onFavoriteClicked = onFavoriteClicked,
                    onShareClicked = onShareClicked,
                    modifier = Modifier
                        .padding(
                            horizontal = AppStyle.bodyMargin
                        )
                )
            }
            // The poster takes the remaining 6 weight parts.
            DetailHeaderLandscape(
                imageUrl = detailInfo.posterImageUrl,
                modifier = Modifier.weight(6f)
            )
        }
        // The bottom section sits below the row at full width. It receives the unwrapped
        // pageData.data, not the ImmutablePageData holder.
        DetailBottomSection(
            detailInfo = detailInfo,
            isVisible = showBottomSection,
            tabMap = tabMap,
            selectedTabType = selectedTabType,
            pageData = pageData.data,
            onTabSelected = onTabSelected,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Portrait layout: poster header, then info section, then bottom section, stacked in one scrolling
 * column. Playback controls live in the header here, not in the info section.
 */
@Composable
internal fun DetailScreenPortrait(
    detailInfo: DetailInfo,
    hasReminder: Boolean?,
    isFavorite: Boolean?,
    showBottomSection: Boolean,
    tabMap: ImmutableMap<DetailTabType, DetailTabItem>,
    selectedTabType: DetailTabType?,
    pageData: ImmutablePageData,
    progress: Float?,
    canShowPlayButton: Boolean,
    showPlaybackControls: Boolean,
    onTabSelected: (DetailTabType) -> Unit,
    onButtonClicked: (DetailButtonType) -> Unit,
    onPlayClicked: () -> Unit,
    onFavoriteClicked: () -> Unit,
    onShareClicked: () -> Unit,
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState()
) {
    // No fillMaxSize is applied, so the size comes only from the modifier passed in.
    Column(
        modifier = modifier.verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's showPlaybackControls flag, progress and play callback all go to the header
        // in this layout.
        DetailHeaderPortrait(
            imageUrl = detailInfo.posterImageUrl,
            progress = progress,
            canShowPlayButton = canShowPlayButton,
            onClickPlay = onPlayClicked,
            showPlaybackControls = showPlaybackControls
        )
        // In portrait, the info section's showPlaybackControls comes from the detail type (true
        // unless the DetailInfo is a Bundle), not from the caller's flag. Its playControls slot is
        // empty.
        DetailInfoSection(
            detailInfo = detailInfo,
            isLandscape = false,
            isFavorite = isFavorite,
            hasReminder = hasReminder,
            showPlaybackControls = detailInfo !is DetailInfo.Bundle,
            playControls = {
                // No playback buttons if portrait
            },
            onButtonClicked = onButtonClicked,
            onFavoriteClicked = onFavoriteClicked,
            onShareClicked = onShareClicked,
            modifier = Modifier.padding(
                horizontal = AppStyle.bodyMargin
            )
        )
        // Same bottom section as in landscape, so tab selection behaves identically in both
        // orientations.
        DetailBottomSection(
            detailInfo = detailInfo,
            isVisible = showBottomSection,
            tabMap = tabMap,
            selectedTabType = selectedTabType,
            pageData = pageData.data,
            onTabSelected = onTabSelected,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Preview helper: no reminder or favorite, an empty tab map with no selection, emptyPageData,
 * progress 0.4f, the play button shown, and no-op callbacks. scrollState falls back to the
 * overload's default.
 */
@Composable
private fun DetailScreenPreview(detailInfo: DetailInfo, isLandscape: Boolean) = DetailScreen(
    isLandscape = isLandscape,
    detailInfo = detailInfo,
    hasReminder = false,
    isFavorite = false,
    showBottomSection = true,
    tabMap = persistentMapOf(),
    selectedTabType = null,
    pageData = emptyPageData,
    progress = 0.4f,
    canShowPlayButton = true,
    showPlaybackControls = true,
    onTabSelected = {},
    onButtonClicked = {},
    onPlayClicked = {},
    onFavoriteClicked = {},
    onShareClicked = {},
)

/**
 * The four previews cover EPG and VOD preview data, each in portrait and landscape. Each one is
 * wrapped in ThemedSurface so the layouts render inside the app theme.
 */
@Composable
@CompactDevicePreview
private fun DetailScreenEpgPortraitPreview() = ThemedSurface {
    DetailScreenPreview(detailInfoEpgPreviewData, isLandscape = false)
}

@Composable
@CompactDevicePreview
private fun DetailScreenEpgLandscapePreview() = ThemedSurface {
    DetailScreenPreview(detailInfoEpgPreviewData, isLandscape = true)
}

@Composable
@CompactDevicePreview
private fun DetailScreenVodPortraitPreview() = ThemedSurface {
    DetailScreenPreview(detailInfoVodPreviewData, isLandscape = false)
}

@Composable
@CompactDevicePreview
private fun DetailScreenVodLandscapePreview() = ThemedSurface {
    DetailScreenPreview(detailInfoVodPreviewData, isLandscape = true)
}
