package com.brarono.tv.androidlib.services.util

import be.brarono.apis.AaApi
import be.brarono.apis.ApiApi
import be.brarono.apis.CmsApi
import be.brarono.apis.EpgApi
import be.brarono.apis.HistoryApi
import be.brarono.apis.OAuthApi
import be.brarono.apis.PricingApi
import be.brarono.apis.RecommendationsApi
import be.brarono.apis.RecordingApi
import be.brarono.apis.SearchApi
import be.brarono.apis.ShopApi
import be.brarono.apis.StreamingApi
import be.brarono.apis.VodApi
import be.brarono.infrastructure.ServiceFactory
import be.brarono.infrastructure.createResettableManager
import be.brarono.infrastructure.resettableLazy

import com.brarono.tv.androidlib.services.CustomUrlApi

/**
 * Service Supplier
 */
object ServiceSupplier
{
	// Every service below registers with this one manager, so reset() clears all of them together.
	private val lazyMgr = createResettableManager()

	// The two factories differ only in the flag given to createServiceFactory; oAuthService and
	// apiServiceWithoutLogging use the second one.
	internal val factory: ServiceFactory = RetrofitServiceGenerator.createServiceFactory(true)
	internal val factoryWithoutLogging: ServiceFactory = RetrofitServiceGenerator.createServiceFactory(false)

	/**
	 * The service to access the AA API
	 */
	val aaService: AaApi by resettableLazy(lazyMgr) { factory.create(AaApi::class.java) }

	/**
	 * The service to access the API API
	 */
	val apiService: ApiApi by resettableLazy(lazyMgr) { factory.create(ApiApi::class.java) }

	// Independent ApiApi instance built by factoryWithoutLogging, separate from apiService.
	val apiServiceWithoutLogging: ApiApi by resettableLazy(lazyMgr) { factoryWithoutLogging.create(ApiApi::class.java) }

	/**
	 * The service to access the CMS API
	 */
	val cmsService: CmsApi by resettableLazy(lazyMgr) { factory.create(CmsApi::class.java) }

	val customUrlService: CustomUrlApi by resettableLazy(lazyMgr) { factory.create(CustomUrlApi::class.java) }

	/**
	 * The service to access the EPG API
	 */
	val epgService: EpgApi by resettableLazy(lazyMgr) { factory.create(EpgApi::class.java) }

	/**
	 * The service to access the history API
	 */
	val historyService: HistoryApi by resettableLazy(lazyMgr) { factory.create(HistoryApi::class.java) }

	/**
	 * The service to access the OAuth API
	 */
	val oAuthService: OAuthApi by resettableLazy(lazyMgr) { factoryWithoutLogging.create(OAuthApi::class.java) }

	/**
	 * The service to access the pricing API
	 */
	val pricingService: PricingApi by resettableLazy(lazyMgr) { factory.create(PricingApi::class.java) }

	/**
	 * The service to access the Recommendation API
	 */
	val recommendationService: RecommendationsApi by resettableLazy(lazyMgr) { factory.create(RecommendationsApi::class.java) }

	/**
	 * The service to access the pvr API
	 */
	val recordingService: RecordingApi by resettableLazy(lazyMgr) { factory.create(RecordingApi::class.java) }

	/**
	 * The service to access the search API
	 */
	val searchService: SearchApi by resettableLazy(lazyMgr) { factory.create(SearchApi::class.java) }

	/**
	 * The service to access the shop API
	 */
	val shopService: ShopApi by resettableLazy(lazyMgr) { factory.create(ShopApi::class.java) }

	/**
	 * The service to access the StreamingService API
	 */
	val ssService: StreamingApi by resettableLazy(lazyMgr) { factory.create(StreamingApi::class.java) }

	/**
	 * The service to access the VOD API
	 */
	val vodService: VodApi by resettableLazy(lazyMgr) { factory.create(VodApi::class.java) }

	// Passes the current apiBaseUrl to both factories before clearing the cached services, so any
	// service created afterwards is built from the updated factories.
	fun reset()
	{
		factory.set(RetrofitServiceGenerator.apiBaseUrl)
		factoryWithoutLogging.set(RetrofitServiceGenerator.apiBaseUrl)
		// Drops every service from lazyMgr at once; each one is created again on its next access.
		lazyMgr.reset()
	}
}
