/*
 * Adapts the header-aware network callback to a suspended updateProfile call, and each callback
 * method resumes the continuation once. A body is passed on together with its headers. A failure
 * is not thrown but is wrapped in Response.Error, and so is a null body, which the caller can then
 * handle like any other error.
 */
package com.brarono.tv.androidlib.datasource.profile

import be.brarono.models.ProfileElement

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import okhttp3.Headers

/**
 * Callback implementation which passing through the API callbacks as a Response object to
 * CancellableContinuation object to await on the callback
 */
internal class UpdateProfileCallback(private val continuation: CancellableContinuation<Response<*, ErrorResponse>>) : DefaultCallbackWithHeader<ProfileElement>() {

    override fun onSuccess(response: ProfileElement?, headers: Headers) {

        // A null body becomes a success only when Unit passes the ProfileElement type check. In
        // every other case it is reported with the error code "unexpected-null-response".
        if (response == null) {
            if ((Unit as Any) is ProfileElement) {
                continuation.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
            } else {
                continuation.resume(Response.Error<Any?, ErrorResponse>(ErrorResponse("unexpected-null-response")))
            }
        } else {
            // The headers are kept next to the body, and UpdateProfileDataMapper strips them after
            // the cast in updateProfile.
            continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
        }
    }

    override fun onError(error: ErrorResponse) {
        // Resuming with an Error value, not an exception, keeps failures inside the Response that
        // updateProfile returns.
        continuation.resume(Response.Error<Any?, ErrorResponse>(error))
    }
}
