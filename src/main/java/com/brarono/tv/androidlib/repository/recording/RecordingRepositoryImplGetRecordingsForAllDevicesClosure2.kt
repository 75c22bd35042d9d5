/*
 * Fetches recordings for every given STB concurrently in the caller's scope, waits for all of
 * them, then builds a single response. It returns an error only when every device failed;
 * otherwise it returns the filtered list read from RecordingManager's cache.
 */
package com.brarono.tv.androidlib.repository.recording

import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.util.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class RecordingRepositoryImplGetRecordingsForAllDevicesClosure2(
    private val stbs: List<STB>,
    private val recordingRepositoryImpl: RecordingRepositoryImpl
) : suspend (CoroutineScope) -> Response<RecordingList, RecordingRepository.Companion.GetAllRecordingsError> {

    override suspend fun invoke(
        scope: CoroutineScope
    ): Response<RecordingList, RecordingRepository.Companion.GetAllRecordingsError> {
        // Each STB gets its own async fetch, and awaitAll suspends until all of them finish,
        // rethrowing if any fetch throws.
        val responses = stbs.map {
            scope.async {
                recordingRepositoryImpl.getRecordingsForDevice(it.id)
            }
        }.awaitAll()

        // With an empty stbs list, errors is empty, so the check below falls through to the cache
        // branch.
        val errors = responses.mapNotNull { it.getErrorOrNull() }

        // Every device failed: report the first network error
        return if (errors.isNotEmpty() && errors.size == stbs.size) {
            Response.Error(
                RecordingRepository.Companion.GetAllRecordingsError.NetworkError(errors.first())
            )
        } else {
            // The per-device results are not used here, so a partial failure still returns the
            // cached list. For example, if 2 of 3 devices fail, the cached list is returned.
            val recordingList = RecordingManager.getCachedAndFilteredRecordingList(null) ?: return Response.Error(
                RecordingRepository.Companion.GetAllRecordingsError.CacheRetrievalFailed
            )

            Response.Success(recordingList)
        }
    }
}
