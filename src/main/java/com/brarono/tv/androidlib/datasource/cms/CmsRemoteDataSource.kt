/*
 * Fetches CMS content (articles, custom pages, the menu, ribbons and URL mappings) and returns
 * each as a Response of either a model or an ErrorResponse. Each method builds its call on
 * ServiceSupplier.cmsService, sends it through NetworkManager and runs inside suspendResponse with
 * the dispatcher given to BaseDataSource. The class keeps no state of its own, so the methods can
 * be called in any order.
 */
package com.brarono.tv.androidlib.datasource.cms

import be.brarono.models.Adult
import be.brarono.models.DeviceType
import be.brarono.models.FocusType
import be.brarono.models.Page
import be.brarono.models.PlatformType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.ribbon.RibbonCallFactory
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.article.Article
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.CoroutineDispatcher

@Suppress("unused")
class CmsRemoteDataSource(dispatcher: CoroutineDispatcher) : BaseDataSource(true, dispatcher) {

	/**
	 * The filter is sent as its raw value, and the network model is turned into an Article only on
	 * success, since map leaves errors untouched.
	 */
	suspend fun getArticle(articleId: String, catalogId: String?, platform: PlatformType, actionFilter: ActionFilter): Response<Article, ErrorResponse> = suspendResponse {
		// Without a catalog there is nothing to request
		if (catalogId == null) return@suspendResponse Response.Error(ErrorResponse())
		NetworkManager.enqueue(ServiceSupplier.cmsService.getArticle(articleId, catalogId, platform, actionFilter.value))
			.map { Article.fromArticle(it) }
	}

	/**
	 * Unlike getArticle, a null catalogId is passed on to the service rather than ending early,
	 * and the Page comes back unmapped.
	 */
	suspend fun getCustomPage(pageId: String, catalogId: String?, deviceType: DeviceType, entitlementId: String, adult: Adult, actionFilter: ActionFilter): Response<Page, ErrorResponse> = suspendResponse {
		NetworkManager.enqueue(ServiceSupplier.cmsService.getCustomPage(pageId, catalogId, deviceType, entitlementId, adult, actionFilter.value))
	}

	/**
	 * enqueueWithHeaders is used instead of enqueue so that the response headers can be read.
	 */
	suspend fun getMenu(catalogId: String?, deviceType: DeviceType): Response<MenuResponse, ErrorResponse> = suspendResponse {
		// The menu keeps the ETag header of the response
		NetworkManager.enqueueWithHeaders(ServiceSupplier.cmsService.getMenu(catalogId, deviceType))
			.map { responseWithHeaders ->
				MenuResponse.fromMenu(responseWithHeaders.data, responseWithHeaders.headers["Etag"])
			}
	}

	/**
	 * The request is built entirely by the caller's factory; this method only wraps its result.
	 */
	suspend fun getRibbon(ribbonCallFactory: RibbonCallFactory, page: Int, adult: Adult, focus: FocusType, extraData: RibbonExtraDataType): Response<RibbonContainer, ErrorResponse> = suspendResponse {
		ribbonCallFactory.getRequest(page, adult, focus, extraData)
	}

	/**
	 * A null adult flag is passed on unchanged.
	 */
	suspend fun getUrlMapping(url: String, catalogId: String?, adult: Boolean?, actionFilter: ActionFilter): Response<UrlMapping, ErrorResponse> = suspendResponse {
		NetworkManager.enqueue(ServiceSupplier.cmsService.getUrlMapping(url, catalogId, adult, actionFilter.value))
			.map { UrlMapping.fromUrlMapping(it) }
	}
}
