/*
 * Sends a purchase update through the pricing service, suspending until its callback resumes,
 * cancelling the HTTP call on coroutine cancellation and returning only the Purchase data.
 */
package com.brarono.tv.androidlib.datasource.pricing

import be.brarono.models.Purchase
import be.brarono.models.PurchaseUpdate
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun updatePurchase(
    purchaseId: String,
    body: PurchaseUpdate
): Response<Purchase, ErrorResponse> = suspendCancellableCoroutine<Response<ResponseWithHeaders<Purchase>, ErrorResponse>> { cont ->
    val call = ServiceSupplier.pricingService.updatePurchase(
        purchaseId = purchaseId,
        body = body
    )
    NetworkManager.enqueue(call, UpdatePurchaseEnqueueCallback(cont))
    // Handler set after enqueue, so a coroutine cancelled before this line still has its call
    // cancelled immediately.
    cont.invokeOnCancellation { call.cancel() }
}.map { it.data }
