package com.brarono.tv.androidlib.repository.shop

import be.brarono.models.ShopProductList

/**
 * Success handler for a cache update. The received list is ignored, so a successful update carries
 * no data.
 */
internal object ShopRepositoryImplUpdateCacheClosure2 : (ShopProductList) -> Unit
{
	override fun invoke(list: ShopProductList)
	{
		// Nothing to do with the received products.
	}
}
