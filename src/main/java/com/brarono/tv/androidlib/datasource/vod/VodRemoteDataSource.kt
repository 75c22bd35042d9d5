/*
 * Fetches video-on-demand data over the network. Each suspending method builds one request on
 * ServiceSupplier.vodService, hands it to NetworkManager.enqueue, and runs that inside the
 * inherited suspendResponse. Callers get back a Response that holds either the result type or an
 * ErrorResponse. The class keeps no state of its own; the dispatcher given at construction goes
 * only to BaseDataSource.
 */
package com.brarono.tv.androidlib.datasource.vod

import be.brarono.models.Adult
import be.brarono.models.Bundle
import be.brarono.models.Category
import be.brarono.models.VodAsset

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Internal, so only this module can create it; the dispatcher and the literal true are passed
 * straight to BaseDataSource.
 */
internal class VodRemoteDataSource(
    dispatcher: CoroutineDispatcher
) : BaseDataSource(true, dispatcher) {

    /**
     * The service takes the arguments in a different order (catalogId, tags, adult) than this
     * method does, and a null catalogId is forwarded unchanged.
     */
    suspend fun getProductionYears(
        tags: List<String>, catalogId: String?, adult: Adult
    ): Response<List<Int>, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(ServiceSupplier.vodService.getProductionYears(catalogId, tags, adult))
        }
    }

    suspend fun getCategories(catalogId: String?): Response<List<Category>, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(ServiceSupplier.vodService.getVodCategories(catalogId))
        }
    }

    suspend fun getAssetDetail(vodId: String): Response<VodAsset, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(ServiceSupplier.vodService.getVodAsset(vodId))
        }
    }

    suspend fun getAssetSeasons(vodId: String): Response<List<VodAsset>, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(ServiceSupplier.vodService.getVodSeasons(vodId))
        }
    }

    suspend fun getBundleDetail(bundleId: String): Response<Bundle, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(ServiceSupplier.vodService.getVodBundle(bundleId))
        }
    }

    /**
     * Episodes are looked up by a season id rather than a vodId.
     */
    suspend fun getVodEpisodes(seasonId: String): Response<List<VodAsset>, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(ServiceSupplier.vodService.getVodEpisodes(seasonId))
        }
    }

    /**
     * The argument order here matches the service call (vodId, adult, catalogId), unlike
     * getProductionYears.
     */
    suspend fun getNextAsset(
        vodId: String,
        adult: Adult,
        catalogId: String?
    ): Response<VodAsset, ErrorResponse> {
        return suspendResponse {
            NetworkManager.enqueue(ServiceSupplier.vodService.getVodNextAsset(vodId, adult, catalogId))
        }
    }
}
