package com.brarono.tv.androidlib.datasource.profile

import be.brarono.models.DeviceProfileElement

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

import okhttp3.Headers

/**
 * Callback implementation which passing through the API callbacks as a Response object to
 * CancellableContinuation object to await on the callback
 */
class GetDeviceProfileCallback(
    private val continuation: CancellableContinuation<Response<ResponseWithHeaders<DeviceProfileElement>, ErrorResponse>>
): DefaultCallbackWithHeader<DeviceProfileElement>() {
    /**
     * A non-null body resumes with success plus its headers; a null body becomes an
     * "unexpected-null-response" error unless Unit is the expected type.
     */
    override fun onSuccess(response: DeviceProfileElement?, headers: Headers) {
        response?.let {
            continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
        }
            // a missing body is only accepted when Unit is the expected type
            ?: if ((Unit as Any) is DeviceProfileElement) continuation.resume(NetworkResponseUtil.successWithHeader(Unit as DeviceProfileElement, headers))
            else continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
    }

    /**
     * Any ErrorResponse from the network layer is forwarded unchanged as Response.Error, so the
     * awaiting caller gets a value rather than an exception.
     */
    override fun onError(error: ErrorResponse) {
        continuation.resume(Response.Error(error))
    }
}
