/*
 * Turns a flow of product-filter results into a flow of subscription-status results. Each call to
 * collect collects the upstream flow through a SubscriptionStatusCollector. That collector
 * rewrites every emitted value and passes it on to the downstream collector.
 */
package com.brarono.tv.androidlib.repository.shop

import be.brarono.models.ShopProduct
import be.brarono.models.ShopProductStatus

import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.datasource.shop.FilterByProductError

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a 'Flow' containing filtered products to a flow containing subscription statuses.
 */
internal class ShopRepositoryImplGetSubscriptionStatusForProductInlinedMapClosure(
	private val upstream: Flow<Resource<ShopProduct, FilterByProductError>>) :
	Flow<Resource<ShopProductStatus, SubscriptionRequestError>>
{
	override suspend fun collect(collector: FlowCollector<Resource<ShopProductStatus, SubscriptionRequestError>>)
	{
		// Nothing upstream runs until this is called, and every collect call starts a fresh
		// collection of upstream.
		upstream.collect(SubscriptionStatusCollector(collector))
	}
}
