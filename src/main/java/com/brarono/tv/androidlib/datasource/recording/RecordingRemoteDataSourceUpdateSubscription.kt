/*
 * Suspending wrapper around the update-subscription request. It enqueues the call from the shared
 * recording service through NetworkManager. On success it resumes with the updated subscription
 * plus headers, and otherwise with the error from the callback. Cancelling the waiting coroutine
 * cancels the request, and the result is reduced to the subscription alone before it is returned.
 */
package com.brarono.tv.androidlib.datasource.recording

import be.brarono.models.Subscription
import be.brarono.models.SubscriptionType
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers
import kotlin.coroutines.resume

suspend fun RecordingRemoteDataSource.updateSubscription(body: Subscription, subscriptionType: SubscriptionType): Response<Subscription, ErrorResponse> {
	val service = ServiceSupplier.recordingService
	return suspendCancellableCoroutine<Response<ResponseWithHeaders<Subscription>, ErrorResponse>> { continuation ->
		val call = service.updateSubscription(body.device, subscriptionType, body.identifier, body)
		NetworkManager.enqueue(call, object: DefaultCallbackWithHeader<Subscription>() {
			override fun onSuccess(response: Subscription?, headers: Headers) {
				if (response != null) {
					continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
				} else if ((Unit as Any) is Subscription) {
					// An empty body is only accepted when Unit is the expected type
					continuation.resume(NetworkResponseUtil.successWithHeader((Unit as Any) as Subscription, headers))
				} else {
					// A null body returns the unexpected-null-response error here.
					continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
				}
			}

			override fun onError(error: ErrorResponse) {
				continuation.resume(Response.Error(error))
			}
		})
		continuation.invokeOnCancellation { call.cancel() }
	}.map { response -> response.data }
}
