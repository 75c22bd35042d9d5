/*
 * Declares session fetching and hands out one lazily created shared implementation.
 */
package com.brarono.tv.androidlib.repository.session

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

interface SessionRepository {

    suspend fun getSession(): Response<Unit, ErrorResponse>

    companion object {

        private val lazyInstance: SessionRepository by lazy {
            SessionRepositoryImpl()
        }

        // Renames the JVM getter to instance() so it does not clash with the explicit
        // getInstance() below.
        @get:JvmName("instance")
        val instance: SessionRepository
            get() = lazyInstance

        fun getInstance(): SessionRepository = instance
    }
}
