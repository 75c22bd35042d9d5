/*
 * Takes the purchase out of a response that still carries headers and drops the headers, as a
 * function object that can be passed wherever a mapping function is expected.
 */
package com.brarono.tv.androidlib.datasource.pricing

import be.brarono.models.Purchase

import com.brarono.tv.androidlib.core.net.ResponseWithHeaders

object StartBundlePurchaseMapper : (ResponseWithHeaders<Purchase>) -> Purchase {
  override fun invoke(responseWithHeaders: ResponseWithHeaders<Purchase>): Purchase {
    return responseWithHeaders.data
  }
}
