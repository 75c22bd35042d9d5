/*
 * A suspending function object that fetches the lineup for a program id captured at construction
 * from the held EpgRepositoryImpl.
 */
package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.ProgramLineup

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlinx.coroutines.CoroutineScope

internal class EpgRepositoryImplGetMostRecentReplayableScheduleDeferredLineupClosure2x1(
    private val repository: EpgRepositoryImpl,
    private val programId: String,
) : suspend (CoroutineScope) -> Response<ProgramLineup, ErrorResponse> {
    /**
     * The scope is ignored, and the response is returned as is, success or error.
     */
    override suspend fun invoke(scope: CoroutineScope): Response<ProgramLineup, ErrorResponse> =
        repository.getProgramLineup(programId)
}
