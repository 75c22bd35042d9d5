/*
 * Fetches the proposed price of a bundle for a given platform and entitlement as a suspending
 * call, turning a callback-based network request into a coroutine. The pricing service builds the
 * request and NetworkManager enqueues it. The anonymous callback then resumes the continuation
 * with either a success carrying the body and headers or an error. Cancelling the caller cancels
 * the request, and the final map drops the headers so callers get the price itself.
 */
package com.brarono.tv.androidlib.datasource.pricing

import be.brarono.models.PlatformType
import be.brarono.models.ProposedBundlePrice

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

/**
 * The coroutine stays suspended until one of the callback methods resumes it, and the result keeps
 * the response headers until the map at the end.
 */
internal suspend fun fetchProposedBundlePrice(bundleId: String, platformType: PlatformType, entitlementId: String) =
  suspendCancellableCoroutine<Response<ResponseWithHeaders<ProposedBundlePrice>, ErrorResponse>> { continuation ->
    val network = ServiceSupplier.pricingService.getProposedBundlePrice(bundleId, platformType, entitlementId)

    NetworkManager.enqueue(network, object : DefaultCallbackWithHeader<ProposedBundlePrice>() {
      override fun onSuccess(response: ProposedBundlePrice?, headers: Headers) {
        if (response == null) {
          // An empty body is only a success when Unit is the expected type
          if ((Unit as Any) is ProposedBundlePrice) {
            continuation.resume(NetworkResponseUtil.successWithHeader(Unit as ProposedBundlePrice, headers))
          } else {
            // A missing body that cannot stand in for the expected type is reported as an error
            // rather than as a null success.
            continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
          }
        } else {
          continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
        }
      }

      // Failures arrive already wrapped in ErrorResponse and are passed on unchanged.
      override fun onError(error: ErrorResponse) {
        continuation.resume(Response.Error(error))
      }
    })

    // Cancelling the coroutine also cancels the in-flight request, and a late callback that
    // resumes an already cancelled continuation is ignored by kotlinx.coroutines.
    continuation.invokeOnCancellation { network.cancel() }
  }.map { it.data as ProposedBundlePrice }
