/*
 * Implements CatalogRepository by delegating both calls to one CatalogRemoteDataSource made with
 * the IO dispatcher, with no caching or transformation added here.
 */
package com.brarono.tv.androidlib.repository.catalog

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Catalog
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.datasource.catalog.CatalogRemoteDataSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

class CatalogRepositoryImpl : CatalogRepository {
    private val remoteDataSource = CatalogRemoteDataSource(Dispatchers.IO)

    /**
     * Returns the data source's Flow as is; any loading and emission of Resource states happens
     * inside that Flow.
     */
    override fun getCatalogsFlow(): Flow<Resource<List<Catalog>, ErrorResponse>> {
        return remoteDataSource.getCatalogsFlow()
    }

    override suspend fun getCatalogs(): Response<List<Catalog>, ErrorResponse> {
        return remoteDataSource.getCatalogs()
    }
}
