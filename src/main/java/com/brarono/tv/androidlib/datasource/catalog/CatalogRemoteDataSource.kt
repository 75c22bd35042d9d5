/*
 * Loads all catalogs from aaService and turns each network model into the app's Catalog type. Both
 * public methods send the same getAllCatalogs call through NetworkManager.enqueue and map the
 * result with mapResponse. getCatalogsFlow wraps this in flowResource to give a Flow, while
 * getCatalogs gives one Response.
 */
package com.brarono.tv.androidlib.datasource.catalog

import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Catalog
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class CatalogRemoteDataSource(dispatcher: CoroutineDispatcher) :
    BaseDataSource(true, dispatcher) {
    fun getCatalogsFlow(): Flow<Resource<List<Catalog>, ErrorResponse>> = flowResource {
        NetworkManager.enqueue(ServiceSupplier.aaService.getAllCatalogs())
            .map { catalogs -> mapResponse(catalogs) }
    }

    suspend fun getCatalogs(): Response<List<Catalog>, ErrorResponse> = suspendResponse {
        NetworkManager.enqueue(ServiceSupplier.aaService.getAllCatalogs())
            .map { catalogs -> mapResponse(catalogs) }
    }

    /**
     * A null list maps to an empty list. Otherwise the output keeps the input's order and size:
     * three network catalogs give three Catalogs.
     */
    private fun mapResponse(response: List<be.brarono.models.Catalog>?): List<Catalog> {
        return response?.map { Catalog.fromCatalog(it) } ?: emptyList()
    }
}
