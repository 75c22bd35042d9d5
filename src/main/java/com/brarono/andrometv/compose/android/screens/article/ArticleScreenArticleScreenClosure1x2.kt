/*
 * Collects page indices from a flow and, for each emitted index, calls logArticleElement on the
 * article page at that list position.
 */
package com.brarono.andrometv.compose.android.screens.article

import com.brarono.andrometv.view.model.detail.ArticlePageDetailInfo

import kotlinx.coroutines.flow.FlowCollector

internal class ArticleScreenArticleScreenClosure1x2(
    private val articlePages: List<ArticlePageDetailInfo>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // An index outside the list throws IndexOutOfBoundsException from List.get.
        articlePages[value].logArticleElement()
    }
}
