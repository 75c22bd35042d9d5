/*
 * Suspends while the pricing service loads purchases, limited to the types PurchaseManager reports
 * as supported, and returns them as a list. The callback turns the network outcome into a success
 * with headers or an error. Cancellation aborts the request, and the final map keeps only the
 * list.
 */
package com.brarono.tv.androidlib.datasource.pricing

import be.brarono.models.Purchase

import com.brarono.tv.androidlib.business.price.PurchaseManager
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

import okhttp3.Headers

internal suspend fun fetchPurchases() =
  suspendCancellableCoroutine<Response<ResponseWithHeaders<List<Purchase>>, ErrorResponse>> { continuation ->
    val network = ServiceSupplier.pricingService.getPurchases(PurchaseManager.getSupportedPurchaseTypes())

    NetworkManager.enqueue(network, object : DefaultCallbackWithHeader<List<Purchase>>() {
      override fun onSuccess(response: List<Purchase>?, headers: Headers) {
        if (response == null) {
          // An empty body is only a success when Unit is the expected type
          if ((Unit as Any) is List<*>) {
            continuation.resume(NetworkResponseUtil.successWithHeader(Unit as List<Purchase>, headers))
          } else {
            continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
          }
        } else {
          continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
        }
      }

      // Network and server failures are forwarded without change.
      override fun onError(error: ErrorResponse) {
        continuation.resume(Response.Error(error))
      }
    })

    // Cancelling the coroutine cancels the request, and a late callback resume is then ignored.
    continuation.invokeOnCancellation { network.cancel() }
  }.map { it.data as List<Purchase> }
