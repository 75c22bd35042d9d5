/*
 * A suspending function object that loads one program's detail through the held EpgRepositoryImpl,
 * using the program id fixed at construction.
 */
package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.ProgramDetail

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import kotlinx.coroutines.CoroutineScope

internal class EpgRepositoryImplGetMostRecentReplayableScheduleDeferredDetailClosure2x1(
    private val repository: EpgRepositoryImpl,
    private val programId: String,
) : suspend (CoroutineScope) -> Response<ProgramDetail, ErrorResponse> {
    /**
     * Ignores the scope; success or error comes back exactly as getProgram returns it.
     */
    override suspend fun invoke(scope: CoroutineScope): Response<ProgramDetail, ErrorResponse> =
        repository.getProgram(programId)
}
