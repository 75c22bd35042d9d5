/*
 * Logs article events through LogManager: loading the detail page, viewing a single page, and
 * performing an action.
 */
package com.brarono.tv.androidlib.core.log.modules

import be.brarono.models.AssetType
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.data.article.Article
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent

object LogArticle {

    /**
     * The load is logged under the generic track category, with the article title as page title
     * and the asset type fixed to article.
     */
    fun loadDetail(article: Article) {
        LogManager.addEvent(
            LogEvent()
                .type(CategoryType.TRACK)
                .subType(CategorySubType.LOAD_DETAIL)
                .pageUrl(LogPageUrl.DETAIL_ARTICLE)
                .pageTitle(article.title)
                .property("id", article.id)
                .property("type", AssetType.ARTICLE)
        )
    }

    fun pageView(article: Article, page: Int) {
        // page is a zero-based index into elements; an index out of range logs nothing instead of
        // throwing.
        val element = article.elements.getOrNull(page) ?: return

        // curPage is reported one-based, so page 0 of a three-element article logs curPage 1 and
        // numPages 3.
        LogManager.addEvent(
            LogEvent()
                .type(CategoryType.ARTICLE)
                .subType(CategorySubType.PAGE_VIEW)
                .pageUrl(LogPageUrl.DETAIL_ARTICLE)
                .property("articleId", article.id)
                .property("title", element.title)
                .property("curPage", page + 1)
                .property("numPages", article.elements.size)
        )
    }

    fun action(article: Article, action: AssetAction, label: String) {
        // No page URL is passed here, unlike the two events above; the action's type, id and
        // method are copied from the asset action.
        LogManager.addEvent(LogEvent.create(CategoryType.ARTICLE, CategorySubType.ACTION)
            .property("articleId", article.id)
            .property("label", label)
            .property("actionType", action.type)
            .property("actionId", action.id)
            .property("actionMethod", action.method))
    }
}
