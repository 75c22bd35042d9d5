/*
 * Requests one page of a channel-lineup ribbon, identified by id and narrowed by adult setting,
 * catalog, category tags, accessibility options, a time window and a sort order, then suspends
 * until the answer arrives. All eleven arguments are forwarded in order to the EPG service, and
 * the resulting call is enqueued through NetworkManager. The anonymous callback resumes the
 * coroutine with the ribbon plus headers, or with an error. Cancelling the coroutine cancels the
 * request, and the headers are discarded before returning.
 */
package com.brarono.tv.androidlib.datasource.epg

import be.brarono.models.AccessibilityOption
import be.brarono.models.Adult
import be.brarono.models.ContentSourceChannelLineupSortByType
import be.brarono.models.ContentSourceSortDirType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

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

suspend fun getChannelLineupRibbon(
    id: String,
    adult: Adult?,
    page: Int,
    catalogId: String?,
    categoryTag: List<String>?,
    accessibilityOptions: List<AccessibilityOption>?,
    extraData: RibbonExtraDataType,
    sortBy: ContentSourceChannelLineupSortByType,
    sortDir: ContentSourceSortDirType,
    from: Long,
    until: Long
): Response<RibbonContainer, ErrorResponse> {
    // Every argument is passed by position in the same order as this function's parameters, so
    // adding or reordering one means keeping both lists in step.
    val call = ServiceSupplier.epgService.getChannelLineupRibbon(
        id,
        adult,
        page,
        catalogId,
        categoryTag,
        accessibilityOptions,
        extraData,
        sortBy,
        sortDir,
        from,
        until
    )
    return suspendCancellableCoroutine<Response<ResponseWithHeaders<RibbonContainer>, ErrorResponse>> {
        NetworkManager.enqueue(
            call,
            object : DefaultCallbackWithHeader<RibbonContainer>() {
                override fun onSuccess(response: RibbonContainer?, headers: Headers) {
                    if (response == null) {
                        // An empty body is only accepted when Unit is the expected type
                        if ((Unit as Any) is RibbonContainer) {
                            it.resume(
                                NetworkResponseUtil.successWithHeader(Unit as RibbonContainer, headers)
                            )
                        } else {
                            // A null ribbon body resumes with the "unexpected-null-response" error
                            // instead of a success.
                            it.resume(
                                Response.Error(
                                    ErrorResponse("unexpected-null-response")
                                )
                            )
                        }
                    } else {
                        it.resume(
                            NetworkResponseUtil.successWithHeader(response as RibbonContainer, headers)
                        )
                    }
                }

                // Exactly one of onSuccess or onError may resume the continuation, because a
                // second resume on the same continuation throws.
                override fun onError(error: ErrorResponse) {
                    it.resume(
                        Response.Error(
                            error
                        )
                    )
                }
            })
        it.invokeOnCancellation { call.cancel() }
    }.map {
        // Keeps only the ribbon body; response headers are not passed back to the caller.
        it.data
    }
}
