/*
 * Fetches categories, channels, lineups, ribbons, channel rights, schedules, series and programs
 * from ServiceSupplier.epgService and exposes each request as a suspend function. Every method
 * follows the same path. It builds a call, enqueues it through NetworkManager and suspends in a
 * cancellable coroutine until the callback resumes it with a success or an error. It then keeps
 * only the data part of the result, dropping the headers. The body runs inside suspendResponse
 * from BaseDataSource, and cancelling the waiting coroutine cancels the underlying call.
 */
package com.brarono.tv.androidlib.datasource.epg

import be.brarono.models.AccessibilityOption
import be.brarono.models.Adult
import be.brarono.models.Category
import be.brarono.models.Channel
import be.brarono.models.ChannelLineup
import be.brarono.models.ChannelRights
import be.brarono.models.ContentSourceChannelLineupSortByType
import be.brarono.models.ContentSourceSortDirType
import be.brarono.models.PlatformType
import be.brarono.models.ProgramDetail
import be.brarono.models.ProgramLineup
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.ScheduleDetail
import be.brarono.models.SeriesDetail
import be.brarono.models.SeriesLineup

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Headers

/**
 * Keeps no fields of its own, so methods can be called in any order and concurrently. The
 * dispatcher and a true flag go to BaseDataSource, which decides what both mean.
 */
public class EpgRemoteDataSource(
    dispatcher: CoroutineDispatcher
) : BaseDataSource(true, dispatcher) {

    /**
     * A callback error and a null body both end as Response.Error. Callers therefore never get a
     * success holding null.
     */
    public suspend fun getAllCategories(): Response<List<Category>, ErrorResponse> = suspendResponse {
        // The call is created before suspending so that the cancellation handler registered below
        // can reach it and cancel it.
        val call = ServiceSupplier.epgService.getEpgCategories()
        // The explicit type argument fixes what the continuation accepts. Both successWithHeader
        // and Response.Error must fit Response<ResponseWithHeaders<List<Category>>,
        // ErrorResponse>. The trailing map then reduces a success to its data, so the returned
        // Response carries the bare list.
        suspendCancellableCoroutine<Response<ResponseWithHeaders<List<Category>>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<List<Category>>() {
                // Headers arrive with the body, and successWithHeader keeps them until the map
                // after the suspension discards them.
                override fun onSuccess(response: List<Category>?, headers: Headers) {
                    if (response == null) {
                        // A null body is turned into an error rather than a success. For example,
                        // when the callback delivers null, the caller receives Error with
                        // "unexpected-null-response". Every method in this class uses that same
                        // string.
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                // Only one of onSuccess and onError may resume the continuation per call. Resuming
                // it a second time throws IllegalStateException.
                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
            // If the coroutine is cancelled, this cancels the network call. A callback that still
            // arrives afterwards resumes an already-cancelled continuation, and kotlinx.coroutines
            // ignores that resume. If cancellation happened before this line runs, the handler is
            // invoked at once.
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * Takes no parameters, so the service decides which channels come back. Null handling and
     * cancellation match the category request.
     */
    public suspend fun getAllChannels(): Response<List<Channel>, ErrorResponse> = suspendResponse {
        val call = ServiceSupplier.epgService.getAllChannels()
        suspendCancellableCoroutine<Response<ResponseWithHeaders<List<Channel>>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<List<Channel>>() {
                override fun onSuccess(response: List<Channel>?, headers: Headers) {
                    if (response == null) {
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * Yields plain strings rather than Channel objects. The nullable filters and the from/until
     * window go to the service unchanged. Nothing here checks that from is not after until, and
     * the meaning of a null filter is left to the service.
     */
    public suspend fun filterChannels(
        categoryTags: List<String>?,
        accessibilityOptions: List<AccessibilityOption>?,
        catalogId: String?,
        from: Long,
        until: Long
    ): Response<List<String>, ErrorResponse> = suspendResponse {
        // Arguments are passed by position, so their order must match the service method's
        // parameters.
        val call = ServiceSupplier.epgService.filterChannels(
            categoryTags,
            accessibilityOptions,
            catalogId,
            from,
            until
        )
        suspendCancellableCoroutine<Response<ResponseWithHeaders<List<String>>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<List<String>>() {
                override fun onSuccess(response: List<String>?, headers: Headers) {
                    if (response == null) {
                        // An empty filter result still needs a non-null list from the callback to
                        // count as success. Only null itself becomes the error.
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * channelId and catalogId may be null and are forwarded as-is. The Long bounds are not
     * converted or checked before the request.
     */
    public suspend fun getChannelLineup(
        channelId: String?,
        catalogId: String?,
        from: Long,
        until: Long
    ): Response<ChannelLineup, ErrorResponse> = suspendResponse {
        // The service receives the four values in exactly this order.
        val call = ServiceSupplier.epgService.getChannelLineup(channelId, catalogId, from, until)
        suspendCancellableCoroutine<Response<ResponseWithHeaders<ChannelLineup>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<ChannelLineup>() {
                override fun onSuccess(response: ChannelLineup?, headers: Headers) {
                    if (response == null) {
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        // The lineup object is handed over whole; nothing in it is inspected or
                        // filtered here.
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * Forwards eleven values to the service without validating any of them. A zero or negative
     * page, or a reversed time window, reaches the service unchanged.
     */
    public suspend fun getChannelLineupRibbon(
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
    ): Response<RibbonContainer, ErrorResponse> = suspendResponse {
        // Positional order matters here. id and catalogId are both strings, so swapping them would
        // still compile but send wrong values.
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
        suspendCancellableCoroutine<Response<ResponseWithHeaders<RibbonContainer>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<RibbonContainer>() {
                override fun onSuccess(response: RibbonContainer?, headers: Headers) {
                    if (response == null) {
                        // A missing ribbon body follows the same null rule as the other requests,
                        // with the same error string.
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
            // Cancelling a ribbon load, for example while paging, cancels only this call. Other
            // requests already enqueued are not touched.
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * Both parameters are non-null, so the type and entitlement id are always sent.
     */
    public suspend fun getChannelRights(
        type: PlatformType,
        entitlementId: String,
    ): Response<List<ChannelRights>, ErrorResponse> = suspendResponse {
        // The returned list may be empty on success. Only a null body is treated as failure.
        val call = ServiceSupplier.epgService.getChannelRights(type, entitlementId)
        suspendCancellableCoroutine<Response<ResponseWithHeaders<List<ChannelRights>>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<List<ChannelRights>>() {
                override fun onSuccess(response: List<ChannelRights>?, headers: Headers) {
                    if (response == null) {
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * Fetches one schedule by id. The id string is not checked for being empty before the call.
     */
    public suspend fun getSchedule(
        id: String
    ): Response<ScheduleDetail, ErrorResponse> = suspendResponse {
        // Creating the call does not send it yet; sending begins at NetworkManager.enqueue inside
        // the suspension.
        val call = ServiceSupplier.epgService.getSchedule(id)
        suspendCancellableCoroutine<Response<ResponseWithHeaders<ScheduleDetail>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<ScheduleDetail>() {
                override fun onSuccess(response: ScheduleDetail?, headers: Headers) {
                    if (response == null) {
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * Fetches one series by id, with the same single-result flow as getSchedule.
     */
    public suspend fun getSeries(
        id: String
    ): Response<SeriesDetail, ErrorResponse> = suspendResponse {
        val call = ServiceSupplier.epgService.getSeries(id)
        suspendCancellableCoroutine<Response<ResponseWithHeaders<SeriesDetail>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<SeriesDetail>() {
                override fun onSuccess(response: SeriesDetail?, headers: Headers) {
                    if (response == null) {
                        // The caller sees a Response.Error here, not an exception, even though the
                        // request itself did not fail.
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * id is required while channelId and catalogId may be null. The from/until bounds travel
     * unchanged with them.
     */
    public suspend fun getSeriesLineup(
        id: String,
        channelId: String?,
        catalogId: String?,
        from: Long,
        until: Long
    ): Response<SeriesLineup, ErrorResponse> = suspendResponse {
        // Parameter order is id, channelId, catalogId, from, until. Three nullable or non-null
        // strings sit side by side, so a swap would compile silently.
        val call = ServiceSupplier.epgService.getSeriesLineup(id, channelId, catalogId, from, until)
        suspendCancellableCoroutine<Response<ResponseWithHeaders<SeriesLineup>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<SeriesLineup>() {
                override fun onSuccess(response: SeriesLineup?, headers: Headers) {
                    if (response == null) {
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * Fetches one program by id. The result type is ProgramDetail, not the ProgramLineup returned
     * by getProgramLineup.
     */
    public suspend fun getProgram(
        id: String
    ): Response<ProgramDetail, ErrorResponse> = suspendResponse {
        val call = ServiceSupplier.epgService.getProgram(id)
        suspendCancellableCoroutine<Response<ResponseWithHeaders<ProgramDetail>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<ProgramDetail>() {
                override fun onSuccess(response: ProgramDetail?, headers: Headers) {
                    if (response == null) {
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                // Errors from the callback are passed through unchanged, without wrapping or
                // renaming.
                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * Takes the same parameter set as getSeriesLineup but returns ProgramLineup for a single
     * program id.
     */
    public suspend fun getProgramLineup(
        id: String,
        channelId: String?,
        catalogId: String?,
        from: Long,
        until: Long
    ): Response<ProgramLineup, ErrorResponse> = suspendResponse {
        // Values go to the service by position, in the order of this method's own parameters.
        val call = ServiceSupplier.epgService.getProgramLineup(id, channelId, catalogId, from, until)
        suspendCancellableCoroutine<Response<ResponseWithHeaders<ProgramLineup>, ErrorResponse>> { continuation ->
            NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<ProgramLineup>() {
                override fun onSuccess(response: ProgramLineup?, headers: Headers) {
                    if (response == null) {
                        continuation.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                    } else {
                        continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
                    }
                }

                override fun onError(error: ErrorResponse) {
                    continuation.resume(Response.Error(error))
                }
            })
            // Registered after enqueue like in every other method. A cancelled caller therefore
            // stops this lineup request instead of leaving it running.
            continuation.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }
}
