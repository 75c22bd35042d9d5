/*
 * Carries the data an article detail page renders, plus a callback that logs the article element;
 * the images and description may be null.
 */
package com.brarono.andrometv.view.model.detail

import kotlinx.collections.immutable.ImmutableList

/**
 * Equality and hashCode include the logArticleElement lambda, so copies holding different lambda
 * instances compare unequal.
 */
data class ArticlePageDetailInfo(
    val posterImageUrl: String?,
    val backgroundImageUrl: String?,
    val title: String,
    val description: String?,
    val buttons: ImmutableList<ArticleElementActionDetail>,
    val logArticleElement: () -> Unit,
)
