/*
 * Turns the callback-based update-recording request into a suspending call. The request is built
 * from the shared recording service and enqueued on NetworkManager. The coroutine then resumes
 * with either a success carrying the body and headers, or an error, and cancelling the coroutine
 * cancels the request.
 */
package com.brarono.tv.androidlib.datasource.recording

import be.brarono.models.Recording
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

suspend fun RecordingRemoteDataSource.updateRecording(deviceId: String, recordingId: String, body: Recording): Response<Recording, ErrorResponse> {
	val service = ServiceSupplier.recordingService
	// The suspended result keeps the response headers, and the trailing map keeps only the
	// recording data.
	return suspendCancellableCoroutine<Response<ResponseWithHeaders<Recording>, ErrorResponse>> { continuation ->
		val call = service.updateRecording(deviceId, recordingId, body)
		NetworkManager.enqueue(call, object: DefaultCallbackWithHeader<Recording>() {
			override fun onSuccess(response: Recording?, headers: Headers) {
				if (response != null) {
					continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
				} else if ((Unit as Any) is Recording) {
					// An empty body is only accepted when Unit is the expected type
					continuation.resume(NetworkResponseUtil.successWithHeader((Unit as Any) as Recording, headers))
				} else {
					// A success with no body becomes an error with the code
					// unexpected-null-response.
					continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
				}
			}

			override fun onError(error: ErrorResponse) {
				continuation.resume(Response.Error(error))
			}
		})
		// Because this is registered on the continuation, a cancelled coroutine also cancels the
		// pending network call.
		continuation.invokeOnCancellation { call.cancel() }
	}.map { response -> response.data }
}
