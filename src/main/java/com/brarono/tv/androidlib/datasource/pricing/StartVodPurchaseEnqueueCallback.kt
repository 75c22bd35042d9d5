/*
 * Turns the callbacks for a started VOD purchase into one resume of the waiting coroutine: a body
 * becomes a success carrying its headers, and a null body or network error becomes an error.
 */
package com.brarono.tv.androidlib.datasource.pricing

import be.brarono.models.Purchase
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Headers
import kotlin.coroutines.resume

class StartVodPurchaseEnqueueCallback(
    private val continuation: CancellableContinuation<Response<ResponseWithHeaders<Purchase>, ErrorResponse>>
) : DefaultCallbackWithHeader<Purchase>() {
    override fun onSuccess(response: Purchase?, headers: Headers) {
        // A missing body only counts as success when the expected type is Unit
        when {
            // A null body fails here unless Unit is itself a Purchase, in which case the next
            // branch applies; for example, an empty success response yields
            // unexpected-null-response.
            response == null && (Unit as Any) !is Purchase -> {
                continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
            }
            // Only a null body whose Unit check failed gets here, and Unit becomes the success
            // data.
            response == null -> {
                @Suppress("UNCHECKED_CAST")
                val correctlyTypedUnit = (Unit as Any) as Purchase
                continuation.resume(NetworkResponseUtil.successWithHeader(data = correctlyTypedUnit, headers = headers))
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val correctlyTypedResponse = response as Purchase
                continuation.resume(NetworkResponseUtil.successWithHeader(data = correctlyTypedResponse, headers = headers))
            }
        }
    }

    /**
     * An ErrorResponse from the network layer is wrapped as Response.Error without change.
     */
    override fun onError(error: ErrorResponse) {
        continuation.resume(Response.Error(error))
    }
}
