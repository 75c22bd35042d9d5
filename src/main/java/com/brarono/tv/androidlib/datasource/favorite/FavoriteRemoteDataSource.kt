/*
 * Exposes three favorite requests for a profile (list, add and remove) as suspend functions. Each
 * one builds a call from ServiceSupplier.historyService, enqueues it through NetworkManager and
 * suspends in suspendCancellableCoroutine until a callback resumes it with either a success
 * carrying headers or an ErrorResponse. The result is then mapped to drop the headers. All of this
 * runs inside suspendResponse from BaseDataSource. Cancelling the caller's coroutine cancels the
 * underlying call.
 */
package com.brarono.tv.androidlib.datasource.favorite

import be.brarono.models.AssetType
import be.brarono.models.FavoriteElement

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

import okhttp3.Headers

/**
 * The constructor hands the dispatcher and the flag true straight to BaseDataSource.
 */
class FavoriteRemoteDataSource(dispatcher: CoroutineDispatcher) :
    BaseDataSource(true, dispatcher) {

    @Suppress("UNCHECKED_CAST")
    suspend fun getFavorites(profileId: String): Response<List<FavoriteElement>, ErrorResponse> =
        suspendResponse {
            val call = ServiceSupplier.historyService.getFavorites(profileId)
            // The coroutine stays suspended until onSuccess or onError resumes it, and each
            // callback resumes the continuation at most once.
            val response = suspendCancellableCoroutine<Response<ResponseWithHeaders<List<FavoriteElement>>, ErrorResponse>> {
                NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<List<FavoriteElement>>() {
                    override fun onSuccess(response: List<FavoriteElement>?, headers: Headers) {
                        if (response == null) {
                            // A list result cannot be substituted by Unit, so an empty body is an error
                            it.resume(Response.Error(ErrorResponse("unexpected-null-response")))
                        } else {
                            it.resume(NetworkResponseUtil.successWithHeader(response as List<FavoriteElement>, headers))
                        }
                    }

                    override fun onError(error: ErrorResponse) {
                        it.resume(Response.Error(error))
                    }
                })
                // This is registered after enqueueing so that cancelling the waiting coroutine
                // also cancels the in-flight call instead of leaving it running.
                it.invokeOnCancellation { call.cancel() }
            }
            // Keeps only the data from the success with headers, so callers get a plain
            // List<FavoriteElement> and never see the response headers.
            response.map { it.data }
        }

    /**
     * The request carries the asset type, the asset id and the profile id, and it yields Unit on
     * success because no body is read.
     */
    suspend fun setFavorite(type: AssetType, id: String, profileId: String): Response<Unit, ErrorResponse> =
        suspendResponse {
            val call = ServiceSupplier.historyService.setFavorite(type, id, profileId)
            val response = suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> {
                NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<Unit>() {
                    override fun onSuccess(response: Unit?, headers: Headers) {
                        // Unlike getFavorites, a null body here still counts as success, because
                        // Unit can stand in for an empty reply: a bodiless response resumes with a
                        // success of Unit.
                        if (response == null) {
                            it.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                        } else {
                            it.resume(NetworkResponseUtil.successWithHeader(response as Unit, headers))
                        }
                    }

                    override fun onError(error: ErrorResponse) {
                        it.resume(Response.Error(error))
                    }
                })
                it.invokeOnCancellation { call.cancel() }
            }
            response.map { it.data }
        }

    /**
     * Mirrors setFavorite step for step, and only the service method called differs.
     */
    suspend fun deleteFavorite(type: AssetType, id: String, profileId: String): Response<Unit, ErrorResponse> =
        suspendResponse {
            val call = ServiceSupplier.historyService.deleteFavorite(type, id, profileId)
            val response = suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> {
                NetworkManager.enqueue(call, object : DefaultCallbackWithHeader<Unit>() {
                    override fun onSuccess(response: Unit?, headers: Headers) {
                        if (response == null) {
                            it.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                        } else {
                            it.resume(NetworkResponseUtil.successWithHeader(response as Unit, headers))
                        }
                    }

                    override fun onError(error: ErrorResponse) {
                        it.resume(Response.Error(error))
                    }
                })
                // As in the other two methods, cancelling the coroutine cancels the delete call.
                it.invokeOnCancellation { call.cancel() }
            }
            response.map { it.data }
        }

}
