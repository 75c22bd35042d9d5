/*
 * Serializable article element copied from the be.brarono.models element, with each action
 * converted by ArticleElementAction.fromArticleElementAction into a new mutable list.
 */
package com.brarono.tv.androidlib.data.article

import java.io.Serializable

/**
 * actions is null only when the element is built directly; fromArticleElement always sets a list,
 * which may be empty.
 */
data class ArticleElement(val image: String,
                          val title: String,
                          val synopsis: String,
                          var actions: MutableList<ArticleElementAction>? = null): Serializable {
    companion object {
        fun fromArticleElement(articleElement: be.brarono.models.ArticleElement): ArticleElement {
            return ArticleElement(
                    articleElement.image,
                    articleElement.title,
                    articleElement.synopsis,
                    articleElement.actions.map { ArticleElementAction.fromArticleElementAction(it) }.toMutableList())
        }
    }
}
