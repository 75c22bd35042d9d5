/*
 * Wraps the action detail of an article button that was clicked.
 */
package com.brarono.andrometv.view.model.detail

data class ArticleButtonClickEvent(val articleElementActionDetail: ArticleElementActionDetail)
