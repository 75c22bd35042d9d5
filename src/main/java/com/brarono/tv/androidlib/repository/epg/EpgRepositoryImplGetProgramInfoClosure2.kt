/*
 * Builds a ProgramInfo for one program id, optionally with a schedule. A failed program load fails
 * the whole result, while a failed schedule load only leaves the schedule empty.
 */
package com.brarono.tv.androidlib.repository.epg

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.util.Response

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Loads the program; with a schedule id, the schedule is loaded alongside it.
internal class EpgRepositoryImplGetProgramInfoClosure2(
    private val scheduleId: String?,
    private val repository: EpgRepositoryImpl,
    private val programId: String,
) : suspend (CoroutineScope) -> Response<ProgramInfo, ErrorResponse> {
    override suspend fun invoke(scope: CoroutineScope): Response<ProgramInfo, ErrorResponse> = when (scheduleId) {
        // Without a schedule id this is one sequential call, and the schedule slot is null.
        null -> repository.getProgram(programId).map { ProgramInfo.new(it.program, null, it.season, it.series) }
        else -> {
            // Both requests start before either is awaited, so they run concurrently in the given
            // scope.
            val deferredProgram = scope.async { repository.getProgram(programId) }
            val deferredSchedule = scope.async { repository.getSchedule(scheduleId) }
            val program = deferredProgram.await()
            val schedule = deferredSchedule.await()

            // Only the program response decides success; getOrNull turns a schedule error into a
            // null schedule.
            when (program) {
                is Response.Success -> Response.Success(
                    ProgramInfo.new(
                        program = program.data.program,
                        schedule = schedule.getOrNull()?.schedule,
                        season = program.data.season,
                        series = program.data.series
                    )
                )
                is Response.Error -> Response.Error(program.error)
            }
        }
    }
}
