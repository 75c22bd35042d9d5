/*
 * Fetches the production years of a VOD catalog, filtered by tags and the adult setting, as a
 * suspend result. getProductionYears builds the Retrofit call through the shared vod service and
 * passes it to awaitListResponse. awaitListResponse enqueues the call through NetworkManager and
 * resumes the coroutine from the success or error callback. It cancels the call if the coroutine
 * is cancelled, and strips the headers so callers get only the body or an ErrorResponse.
 */
package com.brarono.tv.androidlib.datasource.vod

import be.brarono.models.Adult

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

import retrofit2.Call

suspend fun getProductionYears(
    catalogId: String,
    tags: List<@JvmSuppressWildcards String>,
    adult: Adult
): Response<List<Int>, ErrorResponse> =
    ServiceSupplier.vodService.getProductionYears(
        catalogId,
        tags,
        adult
    ).awaitListResponse()

// A null body only counts as success when the expected type is Unit.
internal suspend inline fun <reified T> Call<T>.awaitListResponse(): Response<T, ErrorResponse> {
    val call = this
    // The coroutine resumes with the body and headers together, and the map at the end keeps only
    // the data.
    return suspendCancellableCoroutine<Response<ResponseWithHeaders<T>, ErrorResponse>> { continuation ->
        NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<T>() {
            override fun onSuccess(response: T?, headers: Headers) {
                if (response == null) {
                    // This check works because T is reified; for List<Int>, a null body becomes
                    // the unexpected-null-response error.
                    if (Unit is T) {
                        continuation.resume(NetworkResponseUtil.successWithHeader(Unit as T, headers))
                    } else {
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    }
                } else {
                    continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                }
            }

            override fun onError(error: ErrorResponse) {
                continuation.resume(Response.Error(error))
            }
        })
        // If the caller's coroutine is cancelled, the in-flight HTTP call is cancelled too instead
        // of running to completion.
        continuation.invokeOnCancellation { call.cancel() }
    }.map { it.data }
}
