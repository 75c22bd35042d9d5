/*
 * Declares catalog loading in two forms, a one-shot suspend call returning a Response and a
 * non-suspending Flow of Resource values, and exposes a lazily built shared CatalogRepositoryImpl
 * through the companion.
 */
package com.brarono.tv.androidlib.repository.catalog

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Catalog
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response

import kotlinx.coroutines.flow.Flow

interface CatalogRepository {
    suspend fun getCatalogs(): Response<List<Catalog>, ErrorResponse>
    fun getCatalogsFlow(): Flow<Resource<List<Catalog>, ErrorResponse>>

    companion object {
        @get:JvmName("instance")
        val instance: CatalogRepository by lazy { CatalogRepositoryImpl() }

        fun getInstance(): CatalogRepository = instance
    }
}
