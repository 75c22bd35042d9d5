/*
 * Adapts a downstream collector of subscription statuses so it accepts product filter results.
 * Each emitted value is treated as a product result, and on success it is reduced to the product's
 * status. Its error is converted with fromFilterByProductError, and the result is then emitted
 * downstream.
 */
package com.brarono.tv.androidlib.repository.shop

import be.brarono.models.ShopProduct
import be.brarono.models.ShopProductStatus

import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.datasource.shop.FilterByProductError

import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptionStatusCollector<T>(
	private val collector: FlowCollector<Resource<ShopProductStatus, SubscriptionRequestError>>) :
	FlowCollector<T>
{
	override suspend fun emit(value: T)
	{
		@Suppress("UNCHECKED_CAST")
		(value as Resource<ShopProduct, FilterByProductError>)
			.map { product -> product.status }
			.mapError { error -> SubscriptionRequestError.fromFilterByProductError(error) }
			.let { result -> collector.emit(result) }
	}
}
