package com.brarono.tv.androidlib.datasource.pricing

import be.brarono.models.Purchase

import com.brarono.tv.androidlib.core.net.ResponseWithHeaders

object StartBundlePurchaseMapper : (ResponseWithHeaders) -> Purchase {
  override fun invoke(responseWithHeaders: ResponseWithHeaders): Purchase {
    return responseWithHeaders.data as Purchase
  }
}
