/*
 * Starts a bundle purchase by enqueueing the pricing service call and suspending until its
 * callback resumes the coroutine; cancelling the coroutine cancels the call.
 */
package com.brarono.tv.androidlib.datasource.pricing

import be.brarono.models.Purchase
import be.brarono.models.PurchaseStart
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The trailing map keeps only the data of the result that carries headers, so callers get the
 * Purchase without headers.
 */
suspend fun startBundlePurchase(
    bundleId: String,
    body: PurchaseStart
): Response<Purchase, ErrorResponse> = suspendCancellableCoroutine<Response<ResponseWithHeaders<Purchase>, ErrorResponse>> { cont ->
    val call = ServiceSupplier.pricingService.startBundlePurchase(
        bundleId = bundleId,
        body = body
    )
    NetworkManager.enqueue(call, StartBundlePurchaseEnqueueCallback(cont))
    cont.invokeOnCancellation { call.cancel() }
}.map { it.data }
