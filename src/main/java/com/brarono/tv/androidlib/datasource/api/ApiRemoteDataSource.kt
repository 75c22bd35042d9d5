package com.brarono.tv.androidlib.datasource.api

import be.brarono.models.ClientDebug
import be.brarono.models.ClientEvents
import be.brarono.models.SessionPinRequestBody
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers

class ApiRemoteDataSource{
    suspend fun logDebug(body: ClientDebug): Response<Unit, ErrorResponse> {
        val call = ServiceSupplier.apiServiceWithoutLogging.logDebug(body)
        return suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> {
            NetworkManager.enqueue(call, object: DefaultCallbackWithHeader<Unit>(){
                override fun onSuccess(response: Unit?, headers: Headers) {
                    if (response == null)
                        it.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                    else
                        it.resume(NetworkResponseUtil.successWithHeader(response, headers))
                }

                override fun onError(error: ErrorResponse) {
                    it.resume(Response.Error(error))
                }
            })
            // Abort the HTTP request when the coroutine is cancelled
            it.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    suspend fun pincode(body: SessionPinRequestBody): Response<Unit, ErrorResponse> {
        val call = ServiceSupplier.apiService.pincode(body)
        return suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> {
            NetworkManager.enqueue(call, object: DefaultCallbackWithHeader<Unit>(){
                override fun onSuccess(response: Unit?, headers: Headers) {
                    if (response == null)
                        it.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                    else
                        it.resume(NetworkResponseUtil.successWithHeader(response, headers))
                }

                override fun onError(error: ErrorResponse) {
                    it.resume(Response.Error(error))
                }
            })
            it.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    suspend fun postClientEvents(events: ClientEvents): Response<Unit, ErrorResponse> {
        val call = ServiceSupplier.apiService.postClientEvents(events)
        return suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> {
            NetworkManager.enqueue(call, object: DefaultCallbackWithHeader<Unit>(){
                override fun onSuccess(response: Unit?, headers: Headers) {
                    if (response == null)
                        it.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                    else
                        it.resume(NetworkResponseUtil.successWithHeader(response, headers))
                }

                override fun onError(error: ErrorResponse) {
                    it.resume(Response.Error(error))
                }
            })
            it.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }
}
