/*
 * Holds the page data for every element of one article.
 */
package com.brarono.andrometv.view.model.detail

data class ArticleDetailInfo(
    val articleElements: List<ArticlePageDetailInfo>,
)
