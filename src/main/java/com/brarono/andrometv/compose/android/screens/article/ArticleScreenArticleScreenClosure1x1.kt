/*
 * Wraps a PagerState as a no-argument function that reads its current page index fresh on every
 * call.
 */
package com.brarono.andrometv.compose.android.screens.article

import androidx.compose.foundation.pager.PagerState

internal class ArticleScreenArticleScreenClosure1x1(
    private val pagerState: PagerState
) : (() -> Int) {
    override fun invoke(): Int = pagerState.currentPage
}
