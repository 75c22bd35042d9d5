/*
 * Fetches a channel's schedule for one time window and turns the repository's lineup into a
 * TVScheduleResponse, with a local ScheduleCache as fallback on STB builds. get() reads the cache
 * first only when the device is offline, and otherwise asks EpgRepository. A successful lineup is
 * joined with its programs, seasons and series, sorted by start, and saved to the cache. A
 * repository error that is not a network error falls back to the cache, unless caching is off or a
 * cache read has already failed.
 */
package com.brarono.tv.androidlib.business.epg

import be.brarono.models.ChannelLineup
import be.brarono.models.Schedule
import be.brarono.models.Season

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.workers.epg.ScheduleCache

import java.time.Instant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class ScheduleTimeRequest (
    private val channelId: String,
    val from: Instant,
    val until: Instant,
    private val ignoreCache: Boolean = false
) {
    /**
     * Cache reads and writes happen only in an STB environment and only when the caller did not
     * pass ignoreCache.
     */
    private val canUseCache: Boolean
        get() = EnvironmentConfig.isStb && !ignoreCache
    /**
     * Set when the offline cache read misses, so a later repository error returns NoResult instead
     * of reading the same cache again. It stays set on this instance across calls to get().
     */
    private var ignoreReadCache = false

    suspend fun get(): Response<TVScheduleResponse, ScheduleTimeRequestError> {
        // A cache miss here is not returned; control falls through to the repository call below.
        if (DeviceUtil.isOffline && canUseCache && !ignoreReadCache) {
            when (val response = tryCache(channelId, from, until)) {
                is Response.Success -> return response
                is Response.Error -> ignoreReadCache = true
            }
        }

        return get(channelId, from, until)
    }

    private suspend fun get(
        channelId: String,
        from: Instant,
        until: Instant
    ): Response<TVScheduleResponse, ScheduleTimeRequestError> {
        val epgRepository = EpgRepository.getInstance()

        return when (val response = epgRepository.getChannelLineup(channelId, from, until)) {
            is Response.Success -> {
                val r = response.data
                Response.Success(onSuccess(channelId, from, until, r))
            }
            is Response.Error -> {
                when {
                    // Network errors are returned as they are and never fall back to the cache,
                    // even on STB.
                    response.error.isNetworkError() -> return Response.Error(ScheduleTimeRequestError.NetworkError(response.error))
                    !canUseCache || ignoreReadCache -> return Response.Error(ScheduleTimeRequestError.NoResult)
                    else -> return tryCache(channelId, from, until)
                }
            }
        }
    }

    private suspend fun tryCache(
        channelId: String,
        from: Instant,
        until: Instant
    ): Response<TVScheduleResponse, ScheduleTimeRequestError> {
        return withContext(Dispatchers.IO) {
            ScheduleCache.get(channelId, from, until)?.let {
                Response.Success(it)
            } ?: Response.Error(ScheduleTimeRequestError.NoResult)
        }
    }

    private fun onSuccess(
        channelId: String,
        from: Instant,
        until: Instant,
        response: ChannelLineup,
        shouldSave: Boolean = true
    ): TVScheduleResponse {
        val result = processResult(response)

        // The only call shown relies on the default, so every successful fetch is saved when
        // caching is allowed.
        if (canUseCache && shouldSave) {
            ScheduleCache.save(channelId, from, until, result)
        }

        return result
    }

    private fun processResult(scheduleResult: ChannelLineup): TVScheduleResponse {
        // Yields null when no program matches the schedule's programId, and mapNotNull then drops
        // that schedule. Season and series simply stay null when they are not found.
        fun completeProgram(schedule: Schedule) = run {
            fun getSeries(season: Season?) = when (season) {
                null -> null
                else -> scheduleResult.series.firstOrNull { it.seriesId == season.seriesId }
            }

            val program = scheduleResult.programs.firstOrNull { it.programId == schedule.programId } ?: return@run null
            val season = scheduleResult.seasons.firstOrNull { it.seasonId == program.seasonId }
            val series = getSeries(season)
            ProgramInfoWithSchedule.new(program, schedule, season, series)
        }

        // Only the joined programs are sorted by published start. The schedules field below keeps
        // the repository order and still holds any schedules dropped here.
        val programs = scheduleResult.schedules.mapNotNull(::completeProgram).sortedBy { it.schedule.published.start }

        return TVScheduleResponse(
            from = from,
            until = until,
            programs = programs,
            schedules = scheduleResult.schedules,
            seasons = scheduleResult.seasons,
            series = scheduleResult.series
        )
    }

    sealed interface ScheduleTimeRequestError {
        data object NoResult : ScheduleTimeRequestError
        data class NetworkError(val error: ErrorResponse) : ScheduleTimeRequestError

        /**
         * NetworkError hands back the repository's original ErrorResponse unchanged.
         */
        fun toErrorResponse() = when (this) {
            is NoResult -> ErrorResponse("ScheduleTimeRequestError::NoResult")
            is NetworkError -> error
        }
    }
}
