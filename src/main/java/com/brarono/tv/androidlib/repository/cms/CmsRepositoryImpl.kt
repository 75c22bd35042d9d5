/*
 * Implements CmsRepository on a CmsRemoteDataSource, adding the catalog id from ProfileRepository
 * and EnvironmentConfig values to most requests, plus a fresh ActionFilter from
 * addDefaultForCurrentDevice for URL mappings, articles and custom pages. Successful article
 * responses are pruned in place of disallowed actions; getRibbon passes through untouched.
 */
package com.brarono.tv.androidlib.repository.cms

import be.brarono.models.Adult
import be.brarono.models.FocusType
import be.brarono.models.Page
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.ribbon.RibbonCallFactory
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.article.Article
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.cms.CmsRemoteDataSource
import com.brarono.tv.androidlib.repository.profile.ProfileRepository

import kotlinx.coroutines.Dispatchers

class CmsRepositoryImpl : CmsRepository {
    private val remoteDataSource = CmsRemoteDataSource(Dispatchers.IO)
    /**
     * Held once per repository; the catalog id is still asked for on each call rather than stored
     * here.
     */
    private val profileRepository = ProfileRepository.instance

    override suspend fun getUrlMapping(url: String): Response<UrlMapping, ErrorResponse> {
        val catalogId = profileRepository.getCatalogId()

        val actionFilter = ActionFilter().addDefaultForCurrentDevice()

        return remoteDataSource.getUrlMapping(
            url, catalogId, false, actionFilter
        )
    }

    override suspend fun getArticle(id: String): Response<Article, ErrorResponse> {
        val catalogId = profileRepository.getCatalogId()
        // Articles send EnvironmentConfig.platform, whereas the menu and custom page send
        // deviceType.
        val platform = EnvironmentConfig.platform

        val actionFilter = ActionFilter().addDefaultForCurrentDevice()

        val response = remoteDataSource.getArticle(id, catalogId, platform, actionFilter)

        // Errors come back untouched; on success the article inside response is mutated, so the
        // returned object already carries the pruned actions.
        if (response is Response.Success) {
            filterOutInvalidActions(response.data)
        }

        return response
    }

    // Keeps only allowed actions; an element left without any gets null actions.
    private fun filterOutInvalidActions(article: Article?) {
        // For example, if isAllowed() holds for a but not b, [a, b] becomes [a] and [b] becomes
        // null; null stays null since orEmpty gives an empty list first, and a null article or
        // element list does nothing.
        article?.elements?.forEach { element ->
            val actions = element.actions
                ?.filter { it.isAllowed() }
                .orEmpty()

            element.actions = actions.takeIf { it.isNotEmpty() }?.toMutableList()
        }
    }

    override suspend fun getMenu(): Response<MenuResponse, ErrorResponse> {
        val catalogId = profileRepository.getCatalogId()
        val deviceType = EnvironmentConfig.deviceType

        // The menu request gets no action filter.
        return remoteDataSource.getMenu(catalogId, deviceType)
    }

    override suspend fun getRibbon(
        ribbonCallFactory: RibbonCallFactory,
        page: Int,
        adult: Adult,
        focus: FocusType,
        extraData: RibbonExtraDataType
    ): Response<RibbonContainer, ErrorResponse> {
        return remoteDataSource.getRibbon(ribbonCallFactory, page, adult, focus, extraData)
    }

    override suspend fun getCustomPage(
        pageId: String, entitlementId: String, adult: Adult
    ): Response<Page, ErrorResponse> {
        val catalogId = profileRepository.getCatalogId()
        val deviceType = EnvironmentConfig.deviceType

        // Unlike getArticle, the returned page is not pruned here; the filter only travels with
        // the request.
        val actionFilter = ActionFilter().addDefaultForCurrentDevice()

        return remoteDataSource.getCustomPage(
            pageId, catalogId, deviceType, entitlementId, adult, actionFilter
        )
    }
}
