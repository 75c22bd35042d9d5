/*
 * Declares the content-management reads: URL mappings, articles, the menu, ribbons and custom
 * pages, each returning its model or an ErrorResponse. Catalog and device details are not
 * parameters, so the implementation must supply them where needed. The companion lazily creates
 * one shared CmsRepositoryImpl.
 */
package com.brarono.tv.androidlib.repository.cms

import be.brarono.models.Adult
import be.brarono.models.FocusType
import be.brarono.models.Page
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.core.ribbon.RibbonCallFactory
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.article.Article
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.data.util.Response

interface CmsRepository {
    suspend fun getUrlMapping(url: String): Response<UrlMapping, ErrorResponse>
    suspend fun getArticle(id: String): Response<Article, ErrorResponse>
    suspend fun getMenu(): Response<MenuResponse, ErrorResponse>
    /**
     * Everything the ribbon request needs, including the RibbonCallFactory, comes from the caller;
     * the implementation adds no catalog or device values.
     */
    suspend fun getRibbon(
        ribbonCallFactory: RibbonCallFactory,
        page: Int,
        adult: Adult,
        focus: FocusType,
        extraData: RibbonExtraDataType
    ): Response<RibbonContainer, ErrorResponse>
    suspend fun getCustomPage(
        pageId: String, entitlementId: String, adult: Adult
    ): Response<Page, ErrorResponse>

    companion object {
        @get:JvmName("instance")
        val instance: CmsRepository by lazy { CmsRepositoryImpl() }

        fun getInstance(): CmsRepository = instance
    }
}
