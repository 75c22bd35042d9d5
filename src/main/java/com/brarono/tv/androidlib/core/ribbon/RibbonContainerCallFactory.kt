/*
 * Bridges the callback-based network layer to coroutines for ribbon requests. getRequest takes the
 * subclass's call, enqueues it through NetworkManager with a header-aware callback and suspends
 * until the callback resumes it with a success or an error. The headers are then dropped, so
 * callers receive only the ribbon container.
 */
package com.brarono.tv.androidlib.core.ribbon

import be.brarono.models.Adult
import be.brarono.models.FocusType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Headers

abstract class RibbonContainerCallFactory : RibbonCallFactory {
    override suspend fun getRequest(
        page: Int,
        adult: Adult,
        focusType: FocusType,
        extraData: RibbonExtraDataType
    ): Response<RibbonContainer, ErrorResponse> {
        // A null call, for example from a missing catalog id, becomes an error with a default
        // ErrorResponse and nothing is sent.
        val call = getCall(
            page,
            adult,
            focusType,
            extraData
        ) ?: return Response.Error(ErrorResponse())
        // The continuation carries headers so successWithHeader fits it; the map after the block
        // strips them back to the bare container.
        return suspendCancellableCoroutine<Response<ResponseWithHeaders<RibbonContainer>, ErrorResponse>> {
            val callback = object : DefaultCallbackWithHeader<RibbonContainer>() {
                override fun onSuccess(response: RibbonContainer?, headers: Headers) {
                    // A successful reply with no body is still reported as an error, so a success
                    // Response always holds a container.
                    if (response == null) {
                        it.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        it.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    it.resume(Response.Error(error))
                }
            }
            NetworkManager.enqueue(call, callback)
            // Cancelling the suspended coroutine also cancels the HTTP call, so no callback work
            // continues for an abandoned request.
            it.invokeOnCancellation { call.cancel() }
        }.map { responseWithHeader -> responseWithHeader.data }
    }
}
