/*
 * Connects NetworkManager's callbacks for the avatar list call to a suspended coroutine. It
 * resumes the coroutine once per callback, with the list and its headers on success or with
 * Response.Error on failure.
 */
package com.brarono.tv.androidlib.datasource.profile

import be.brarono.models.AvatarElement

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

import okhttp3.Headers

class GetAvatarsCallback(
    private val continuation: CancellableContinuation<Response<ResponseWithHeaders<List<AvatarElement>>, ErrorResponse>>
): DefaultCallbackWithHeader<List<AvatarElement>>() {
    override fun onSuccess(response: List<AvatarElement>?, headers: Headers) {
        // Unit is not a List, so a null body always resumes with the unexpected-null-response
        // error. An empty but non-null list is still a success.
        response?.let {
            continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
        }
            // a missing body is only accepted when Unit is the expected type
            ?: if ((Unit as Any) is List<*>) continuation.resume(NetworkResponseUtil.successWithHeader(Unit as List<AvatarElement>, headers))
            else continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
    }

    override fun onError(error: ErrorResponse) {
        continuation.resume(Response.Error(error))
    }
}
