/*
 * Renders an article's detail view as a horizontally paged set of pages, each with a background
 * image, a poster, text and action buttons. ArticleDetailScreen collects the view model's Resource
 * state and shows a loading view, an error view or ArticleScreen. ArticleScreen drives a
 * HorizontalPager over the article elements and overlays a dot indicator tied to the same
 * PagerState. Button clicks travel from ArticleButtons up through ArticlePage and ArticleScreen
 * into the view model's onClickActionButton. Orientation decides whether the text and buttons sit
 * side by side or stacked.
 */
package com.brarono.andrometv.compose.android.screens.article

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.components.buttons.ArticleButtons
import com.brarono.andrometv.compose.android.screens.general.ErrorScreen
import com.brarono.andrometv.compose.android.screens.general.LoadingScreen
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.util.PreviewPhone
import com.brarono.andrometv.compose.android.util.PreviewTablet
import com.brarono.andrometv.view.model.detail.ArticleDetailInfo
import com.brarono.andrometv.view.model.detail.ArticleDetailViewModel
import com.brarono.andrometv.view.model.detail.ArticleElementActionDetail
import com.brarono.andrometv.view.model.detail.ArticlePageDetailInfo
import com.brarono.andrometv.view.model.util.Orientation
import com.brarono.tv.androidlib.data.util.Resource
import kotlinx.collections.immutable.ImmutableList

@Composable
fun ArticleDetailScreen(
    viewModel: ArticleDetailViewModel,
    orientation: Orientation,
    modifier: Modifier = Modifier,
) {
    // collectAsState recomposes this function every time detailInfo emits, so the shown branch
    // always follows the latest Resource.
    val detailState by viewModel.detailInfo.collectAsState()

    // Binding the state to a local lets the smart cast expose error or data for the current value
    // only. Any Resource subtype besides these three renders nothing.
    when (val state = detailState) {
        is Resource.Loading -> LoadingScreen(modifier)
        is Resource.Error -> ErrorScreen(state.error, modifier)
        is Resource.Success ->
            ArticleScreen(
                isLandscape = orientation.isLandscape,
                articleDetailInfo = state.data,
                onButtonClicked = { viewModel.onClickActionButton(it) },
                modifier = modifier,
            )

        else -> {}
    }
}

@Composable
fun ArticleScreen(
    isLandscape: Boolean,
    articleDetailInfo: ArticleDetailInfo,
    onButtonClicked: (ArticleElementActionDetail) -> Unit,
    modifier: Modifier = Modifier,
) {
    val articleElements = articleDetailInfo.articleElements
    // The page count is a lambda, so the pager reads the element list size lazily. An empty list
    // gives zero pages and no indicator dots.
    val pagerState = rememberPagerState(pageCount = { articleElements.size })

    // This effect is keyed on pagerState, so it starts once per pager state instance and is
    // cancelled when ArticleScreen leaves composition.
    LaunchedEffect(pagerState) {
        // snapshotFlow re-runs the ArticleScreenArticleScreenClosure1x1 block over pagerState
        // whenever the snapshot state it reads changes. Each distinct result goes to the
        // ArticleScreenArticleScreenClosure1x2 collector, which holds the element list.
        snapshotFlow(ArticleScreenArticleScreenClosure1x1(pagerState))
            .collect(ArticleScreenArticleScreenClosure1x2(articleElements))
    }

    // The Box stacks its children, so the indicator drawn after the pager sits on top of the page
    // content.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.Top,
        ) { page ->
            val pageDetail = articleElements[page]
            ArticlePage(
                isLandscape = isLandscape,
                pageDetail,
                onButtonClicked = onButtonClicked,
            )
        }

        // The indicator reads the same pagerState as the pager, so its active dot changes when the
        // user swipes.
        PageIndicator(
            articleSize = articleElements.size,
            pagerState = pagerState,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }
}

@Composable
fun ArticlePage(
    isLandscape: Boolean,
    article: ArticlePageDetailInfo,
    onButtonClicked: (ArticleElementActionDetail) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each pager page remembers its own scroll state, so one page's vertical scroll position is
    // separate from its neighbours'.
    val scrollState = rememberScrollState()

    ArticleBackgroundImage(
        imageUrl = article.backgroundImageUrl,
        modifier = modifier.fillMaxSize(),
    ) {
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ArticlePosterImage(
                posterImageUrl = article.posterImageUrl,
            )

            // The bottom padding keeps the last content clear of the page indicator, which
            // overlays the bottom of the pager.
            ArticleContent(
                title = article.title,
                description = article.description,
                buttons = article.buttons,
                onButtonClicked = onButtonClicked,
                isLandscape = isLandscape,
                modifier = Modifier
                    .padding(horizontal = 25.dp)
                    .padding(bottom = ArticleStyle.pageContentBottomPadding),
            )
        }
    }
}

@Composable
private fun ArticleContent(
    title: String,
    description: String?,
    buttons: ImmutableList<ArticleElementActionDetail>,
    onButtonClicked: (ArticleElementActionDetail) -> Unit,
    isLandscape: Boolean,
    modifier: Modifier = Modifier,
) {
    // In landscape, the text column has weight 1f and takes whatever width remains in the Row,
    // capped at 800dp, after the 40dp spacer and the buttons.
    if (isLandscape) {
        Row(
            modifier = modifier.widthIn(max = 800.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ArticleTitle(title = title)
                ArticleDescription(description = description)
            }
            Spacer(modifier = Modifier.width(40.dp))
            ArticleButtons(articleActions = buttons, onArticleButtonClicked = onButtonClicked)
        }
    } else {
        // In portrait everything stacks within at most 500dp, and only the buttons are centred;
        // the title and description stay start-aligned.
        Column(
            modifier = modifier.widthIn(max = 500.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ArticleTitle(title = title)
            ArticleDescription(description = description)
            Spacer(modifier = Modifier.height(10.dp))
            ArticleButtons(
                articleActions = buttons,
                onArticleButtonClicked = onButtonClicked,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }
    }
}

@Composable
private fun PageIndicator(
    articleSize: Int,
    pagerState: PagerState,
    modifier: Modifier = Modifier,
) {
    // The Row's height is fixed to the active dot size, so inactive dots are centred vertically
    // against it and the bar does not shift height between pages.
    Row(
        modifier = modifier
            .padding(bottom = ArticleStyle.pageIndicatorBottomPadding)
            .height(ArticleStyle.pageIndicatorActiveHeight),
        horizontalArrangement = Arrangement.spacedBy(15.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each dot compares its index with currentPage. With three pages and currentPage 1, only
        // the middle dot gets the accent colour and the active size.
        repeat(articleSize) { iteration ->
            val active = pagerState.currentPage == iteration

            val color = if (active) {
                currentAppColors.accent
            } else {
                currentAppColors.neutralInactive
            }

            val height = if (active) {
                ArticleStyle.pageIndicatorActiveHeight
            } else {
                ArticleStyle.pageIndicatorInactiveHeight
            }

            // size sets both width and height to the same value, and clipping to CircleShape turns
            // each square into a round dot.
            Box(
                modifier = Modifier
                    .size(height)
                    .clip(CircleShape)
                    .background(color),
            )
        }
    }
}

@PreviewPhone
@Composable
private fun ArticleScreenPortrait() {
    // ThemedSurface supplies the theme that currentAppColors reads inside the indicator.
    ThemedSurface {
        // The portrait preview forces a 400dp square, so it shows the stacked layout at a fixed
        // phone-like size.
        ArticleScreen(
            isLandscape = false,
            articleDetailInfo = articleDetailInfoPreview,
            onButtonClicked = {},
            modifier = Modifier.size(400.dp),
        )
    }
}

@PreviewTablet
@Composable
private fun ArticleScreenLandscape() {
    ThemedSurface {
        // The landscape preview passes no size, so the tablet preview frame supplies the bounds
        // for the side-by-side layout.
        ArticleScreen(
            isLandscape = true,
            articleDetailInfo = articleDetailInfoPreview,
            onButtonClicked = {},
        )
    }
}
