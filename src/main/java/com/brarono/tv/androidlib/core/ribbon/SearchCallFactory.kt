/*
 * Turns a search term into one ribbon's contents by running a search request and keeping the
 * result list whose type matches the configured search type. The request goes through a
 * callback-based network queue, so getRequest suspends until that callback fires and then unwraps
 * the response. A catalog id is needed for the search, and without one the factory answers with an
 * error at once. It builds no plain Retrofit call, so callers must use getRequest rather than
 * getCall.
 */
package com.brarono.tv.androidlib.core.ribbon

import be.brarono.models.Adult
import be.brarono.models.FocusType
import be.brarono.models.PlatformType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.SearchResponse
import be.brarono.models.SearchType

import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.data.util.isError
import com.brarono.tv.androidlib.data.util.isSuccess
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Headers

import retrofit2.Call

import kotlin.coroutines.resume

class SearchCallFactory(
    val searchTerm: String,
    val searchType: SearchType,
    val platformType: PlatformType,
    val catalogId: String?,
) : RibbonCallFactory {

    /**
     * Resolves to Success with the matching list's elements, or to Error on a missing catalog id,
     * a network failure, or a response that lacks a usable list.
     */
    override suspend fun getRequest(
        page: Int,
        adult: Adult,
        focusType: FocusType,
        extraData: RibbonExtraDataType
    ): Response<RibbonContainer, ErrorResponse> {
        // Checked before any request is built, so a null catalog id never reaches the search
        // service.
        if (catalogId == null)
            return Response.Error(ErrorResponse())
        // Completions are off, and only the one configured search type is asked for.
        val call = ServiceSupplier.searchService.search(
            term = searchTerm,
            adult = adult,
            catalogId = catalogId,
            platform = platformType,
            completions = false,
            page = page,
            extraData = extraData,
            type = listOf(searchType)
        )
        // Wraps the enqueue callback so this function resumes when the request finishes; the
        // trailing map drops the headers and keeps only the parsed body.
        val response = suspendCancellableCoroutine<Response<ResponseWithHeaders<SearchResponse>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<SearchResponse>() {
                override fun onSuccess(response: SearchResponse?, headers: Headers) {
                    if (response == null) {
                        if ((Unit as Any) is SearchResponse) {
                            continuation.resume(NetworkResponseUtil.successWithHeader(Unit as SearchResponse, headers))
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
            // Cancelling the waiting coroutine also cancels the HTTP call.
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }

        if (response is Response.Success) {
            // The first result list with the same type wins; if the response holds lists of types
            // A and B and searchType is B, B's elements are returned.
            val searchList =
                response.data.results.firstOrNull { it.type == searchType }
            val elements = searchList?.elements
            if (elements != null) {
                return Response.Success(elements)
            }
        } else if (response is Response.Error) {
            return Response.Error(response.error)
        }
        // Reached when no list matches or the matching list has null elements, which yields a
        // generic error.
        return Response.Error(ErrorResponse())
    }

    /**
     * Always null, since this factory only answers through the suspending getRequest.
     */
    override fun getCall(
        page: Int,
        adult: Adult,
        focusType: FocusType,
        extraData: RibbonExtraDataType
    ): Call<RibbonContainer>? {
        return null
    }

    /**
     * Reports valid even when catalogId is null; that case is handled inside getRequest as an
     * error.
     */
    override fun isValid(): Boolean = true

    override fun getLogInfo(): String = "search $searchType $searchTerm"
}
