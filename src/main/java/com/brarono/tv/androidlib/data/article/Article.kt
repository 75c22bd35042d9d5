/*
 * Serializable article model built by fromArticle from the be.brarono.models article, converting
 * each element in order through ArticleElement.fromArticleElement.
 */
package com.brarono.tv.androidlib.data.article

import java.io.Serializable

data class Article (val id: String,
                    val poster: String,
                    val title: String,
                    val adult: Boolean,
                    val elements: List<ArticleElement>): Serializable {
    companion object {
        fun fromArticle(article: be.brarono.models.Article): Article {
            return Article(
                    article.id,
                    article.poster,
                    article.title,
                    article.adult,
                    article.elements.map { ArticleElement.fromArticleElement(it) })
        }
    }

    /**
     * True when at least one element exists; an empty list gives false.
     */
    val hasElements: Boolean
        get() = elements.isNotEmpty()
}
