/*
 * Loads a series detail by id and exposes the asynchronous network call as a suspending function
 * returning a Response. The request from the EPG service is enqueued with a callback whose
 * onSuccess and onError are the only places that resume the suspended coroutine. A missing body
 * becomes an error, and a body that is present is wrapped with its headers. The trailing map keeps
 * only the series detail, so the headers stay inside this function.
 */
package com.brarono.tv.androidlib.datasource.epg

import be.brarono.models.SeriesDetail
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

suspend fun getSeriesResponse(id: String): Response<SeriesDetail, ErrorResponse> =
    suspendCancellableCoroutine<Response<ResponseWithHeaders<SeriesDetail>, ErrorResponse>> { cont ->

        val request = ServiceSupplier.epgService.getSeries(id)

        NetworkManager.enqueue(
            request,
            object : DefaultCallbackWithHeader<SeriesDetail>() {
                override fun onSuccess(response: SeriesDetail?, headers: Headers) {

                    // An empty body is only a success when Unit is the expected result type
                    val data = response ?: (Unit as? SeriesDetail ?: run {
                        // This return is non-local and exits onSuccess, which stops the null case
                        // from also resuming with a success below.
                        return cont.resume(
                            Response.Error(
                                ErrorResponse(
                                    "unexpected-null-response",
                                ),
                            ),
                        )
                    })

                    return cont.resume(
                        NetworkResponseUtil.successWithHeader(
                            data,
                            headers,
                        ),
                    )
                }

                // Server and transport failures arrive here already as an ErrorResponse and are
                // passed on unchanged.
                override fun onError(error: ErrorResponse) {
                    return cont.resume(Response.Error(error))
                }
            },
        )

        // If the caller's coroutine is cancelled, the pending request is cancelled too.
        cont.invokeOnCancellation { request.cancel() }
    }.map { response: ResponseWithHeaders<SeriesDetail> ->
        response.data
    }
