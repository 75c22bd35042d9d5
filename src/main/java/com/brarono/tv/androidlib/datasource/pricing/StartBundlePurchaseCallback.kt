/*
 * Adapts the network callbacks for starting a bundle purchase so that they resume a continuation
 * supplied by the caller. Because the continuation is typed Any?, it receives the Response
 * wrappers themselves, either a success holding the purchase and headers or an error.
 */
package com.brarono.tv.androidlib.datasource.pricing

import be.brarono.models.Purchase

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

import okhttp3.Headers

class StartBundlePurchaseCallback(private val continuation: CancellableContinuation<Any?>) : DefaultCallbackWithHeader<Purchase>() {
  override fun onSuccess(response: Purchase?, headers: Headers) {
    if (response == null) {
      // An empty body is only a success when Unit is the expected type
      if ((Unit as Any) is Purchase) {
        // On this path the success wraps Unit rather than a Purchase, so its data is not a
        // Purchase even though the callback is typed for one.
        continuation.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
      } else {
        // The type arguments must be written out, because the continuation's Any? type gives the
        // compiler nothing to infer them from.
        continuation.resume(Response.Error<Any?, ErrorResponse>(ErrorResponse("unexpected-null-response")))
      }
    } else {
      continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
    }
  }

  override fun onError(error: ErrorResponse) {
    continuation.resume(Response.Error<Any?, ErrorResponse>(error))
  }
}
