/*
 * Serves electronic programme guide data by handing each request to one remote data source that
 * runs on Dispatchers.IO, after turning Instant bounds into epoch seconds and tidying the filter
 * arguments. Composite results are built by starting several requests at once inside a
 * supervisorScope and merging their Response values: program info, a series with its lineup, and
 * the most recent replayable schedule of a program. Callback overloads wrap the suspend versions
 * for Java callers. The companion object supplies the default time window from
 * GlobalSettingsManager and builds SeriesInfo from a series detail and its lineup.
 */
package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.AccessibilityOption
import be.brarono.models.Adult
import be.brarono.models.Category
import be.brarono.models.Channel
import be.brarono.models.ChannelRights
import be.brarono.models.ContentSourceChannelLineupSortByType
import be.brarono.models.ContentSourceSortDirType
import be.brarono.models.PlatformType
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.SeriesDetail
import be.brarono.models.SeriesLineup

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.time.toLocalZonedDateTime
import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSeries
import com.brarono.tv.androidlib.data.epg.hasReplayRights
import com.brarono.tv.androidlib.data.epg.hasStartedAiring
import com.brarono.tv.androidlib.data.epg.SeriesInfo
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.data.util.awaitSuccess
import com.brarono.tv.androidlib.datasource.epg.EpgRemoteDataSource
import com.brarono.tv.androidlib.repository.wrapSuspendRequest
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.util.assertNotNull

import java.time.Instant
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

class EpgRepositoryImpl : EpgRepository {
    /**
     * Each repository instance builds its own data source, and this is the only state the class
     * holds, so every method shares it.
     */
    private val remoteDataSource = EpgRemoteDataSource(Dispatchers.IO)

    override suspend fun getAllCategories(): Response<List<Category>, ErrorResponse> = remoteDataSource.getAllCategories()

    override suspend fun getAllChannels(): Response<List<Channel>, ErrorResponse> = remoteDataSource.getAllChannels()

    /**
     * A null option stays null, so no accessibility filter is sent; a value becomes a one-element
     * list, for example X becomes [X].
     */
    private fun getAccessibilityOptions(accessibilityOption: AccessibilityOption?): List<AccessibilityOption>? =
        accessibilityOption?.run(::listOf)

    /**
     * Empty tag strings are removed before sending, so ["news", ""] becomes ["news"], while a null
     * list stays null. The remote call takes catalogId before the time bounds, which are converted
     * with the minute-based DateUtil helper.
     */
    override suspend fun filterChannels(
        categoryTags: List<String>?,
        accessibilityOption: AccessibilityOption?,
        from: Instant,
        until: Instant,
        catalogId: String?
    ): Response<List<String>, ErrorResponse> = remoteDataSource.filterChannels(
        categoryTags?.filter { it.isNotEmpty() },
        getAccessibilityOptions(accessibilityOption),
        catalogId,
        DateUtil.truncateMinutesToEpochSeconds(from),
        DateUtil.truncateMinutesToEpochSeconds(until)
    )

    /**
     * Unlike filterChannels and the ribbon request, both bounds here are converted with the
     * hour-based DateUtil helper.
     */
    override suspend fun getChannelLineup(
        channelId: String?,
        from: Instant,
        until: Instant,
        catalogId: String?
    ) = remoteDataSource.getChannelLineup(
        channelId,
        catalogId,
        DateUtil.truncateHoursToEpochSeconds(from),
        DateUtil.truncateHoursToEpochSeconds(until)
    )

    /**
     * categoryTag goes through as given; it is not cleared of empty strings the way filterChannels
     * clears them.
     */
    override suspend fun getChannelLineupRibbon(
        channelId: String,
        adult: Adult,
        page: Int,
        catalogId: String?,
        categoryTag: List<String>?,
        accessibilityOption: AccessibilityOption?,
        extraData: RibbonExtraDataType,
        sortBy: ContentSourceChannelLineupSortByType,
        sortDir: ContentSourceSortDirType,
        from: Instant,
        until: Instant
    ) = remoteDataSource.getChannelLineupRibbon(
        channelId,
        adult,
        page,
        catalogId,
        categoryTag,
        getAccessibilityOptions(accessibilityOption),
        extraData,
        sortBy,
        sortDir,
        DateUtil.truncateMinutesToEpochSeconds(from),
        DateUtil.truncateMinutesToEpochSeconds(until)
    )

    /**
     * A null entitlement id returns InvalidEntitlementId at once, without any remote call.
     * Otherwise the remote ErrorResponse is turned into a ChannelRightsError by mapError.
     */
    override suspend fun getChannelRights(
        type: PlatformType,
        unsafeEntitlementId: String?
    ): Response<List<ChannelRights>, ChannelRightsError> = if (unsafeEntitlementId == null) {
        Response.Error(ChannelRightsError.InvalidEntitlementId)
    } else {
        remoteDataSource.getChannelRights(
            type,
            unsafeEntitlementId
        ).mapError(EpgRepositoryImplGetChannelRightsClosure2)
    }

    override suspend fun getSchedule(scheduleId: String) = remoteDataSource.getSchedule(scheduleId)

    override suspend fun getSeries(seriesId: String) = remoteDataSource.getSeries(seriesId)

    /**
     * A null bound falls back to the companion defaults. Because those are getters, each call
     * works them out again from the current time.
     */
    override suspend fun getSeriesLineup(
        seriesId: String,
        channelId: String?,
        catalogId: String?,
        from: Instant?,
        until: Instant?
    ) = remoteDataSource.getSeriesLineup(
        seriesId,
        channelId,
        catalogId,
        from?.run(DateUtil::truncateHoursToEpochSeconds) ?: defaultFromEpochSeconds,
        until?.run(DateUtil::truncateHoursToEpochSeconds) ?: defaultUntilEpochSeconds
    )

    override suspend fun getProgram(programId: String) = remoteDataSource.getProgram(programId)

    /**
     * The caller gives channelId and catalogId after the time bounds, but they are passed before
     * them here. Null bounds take the same defaults as getSeriesLineup.
     */
    override suspend fun getProgramLineup(
        programId: String,
        from: Instant?,
        until: Instant?,
        channelId: String?,
        catalogId: String?
    ) = remoteDataSource.getProgramLineup(
        programId,
        channelId,
        catalogId,
        from?.run(DateUtil::truncateHoursToEpochSeconds) ?: defaultFromEpochSeconds,
        until?.run(DateUtil::truncateHoursToEpochSeconds) ?: defaultUntilEpochSeconds
    )

    /**
     * The block runs in a supervisorScope, so one failed child coroutine does not cancel the
     * others started there.
     */
    override suspend fun getProgramInfo(programId: String, scheduleId: String?): Response<ProgramInfo, ErrorResponse> =
        supervisorScope(EpgRepositoryImplGetProgramInfoClosure2(scheduleId, this, programId))

    @Deprecated("This version of the request should only used in Java files and should be removed when no longer needed")
    override fun getProgramInfo(
            programId: String,
            scheduleId: String?,
            onSuccess: (ProgramInfo) -> Unit,
            onError: (ErrorResponse) -> Unit
    ) {
        // Delivers the suspend overload's result through wrapSuspendRequest to onSuccess or
        // onError.
        wrapSuspendRequest({ getProgramInfo(programId, scheduleId) }, onSuccess, onError)
    }

    /**
     * Fetches the schedule through getSchedule and turns its success value into the result by
     * Response.map.
     */
    override suspend fun getProgramInfoFromSchedule(scheduleId: String) =
        getSchedule(scheduleId).map(EpgRepositoryImplGetProgramInfoFromScheduleClosure2)

    override suspend fun getScheduledProgramsForChannel(
        channelId: String,
        now: Instant
    ): Response<List<ProgramInfoWithSchedule>, ErrorResponse> {
        // The window is one local calendar day. For example, a local time of 15:40 gives a window
        // from 00:00 that day to 00:00 the next. Because plusDays works on a ZonedDateTime, a day
        // with a clock change can span 23 or 25 hours.
        val start = now.toLocalZonedDateTime().truncatedTo(ChronoUnit.DAYS)
        val end = start.plusDays(1)

        return getScheduledProgramsForChannel(channelId, start.toInstant(), end.toInstant())
    }


    @Deprecated("This version of the request should only used in Java files " +
            "and should be removed when no longer needed")
    override fun getScheduledProgramsForChannel(
            channelId: String,
            now: Instant,
            onSuccess: (List<ProgramInfoWithSchedule>) -> Unit,
            onError: (ErrorResponse) -> Unit,
    ) {
        // Callback form of the single-day overload, bridged the same way as the callback form of
        // getProgramInfo.
        wrapSuspendRequest({ getScheduledProgramsForChannel(channelId, now) }, onSuccess, onError)
    }

    /**
     * Calls getChannelLineup with no catalogId argument, so the bounds are converted with the
     * hour-based helper before the lineup is turned into a schedule list.
     */
    override suspend fun getScheduledProgramsForChannel(
            channelId: String,
            from: Instant,
            until: Instant,
    ): Response<List<ProgramInfoWithSchedule>, ErrorResponse> =
            getChannelLineup(channelId, from, until).map(EpgRepositoryImplGetScheduledProgramsForChannelClosure4)

    override suspend fun getSeriesWithLineup(
        seriesId: String,
        channelId: String?,
        from: Instant?,
        until: Instant?,
        catalogId: String?
    ): Response<EpgRepository.Companion.SeriesWithLineup, ErrorResponse> = supervisorScope {
        // The program request and the lineup request start at once. Neither waits for the other,
        // which shortens the total wait.
        val programRequest = async(
            block = EpgRepositoryImplGetSeriesWithLineupDeferredProgramClosure2x1(this@EpgRepositoryImpl, seriesId)
        )
        val lineupRequest = async(
            block = EpgRepositoryImplGetSeriesWithLineupDeferredLineupClosure2x1(
                this@EpgRepositoryImpl, seriesId, channelId, catalogId, from, until
            )
        )

        // awaitSuccess joins the two results into one Response, which is then mapped to the
        // combined value. An error is mapped using seriesId.
        Pair(programRequest, lineupRequest).awaitSuccess()
            .map(EpgRepositoryImplGetSeriesWithLineupClosure2x1)
            .mapError(EpgRepositoryImplGetSeriesWithLineupClosure2x2(seriesId))
    }

    override suspend fun getSeriesInfo(id: String, from: Instant?, until: Instant?):
            Response<SeriesInfo, ErrorResponse> {
        // The catalog id is read from the profile on every call, and no channel filter is applied.
        val catalogId = ProfileRepository.instance.getCatalogId()

        // On success the detail and lineup are merged by createSeriesInfo; an error is passed on
        // unchanged.
        return when (val result = getSeriesWithLineup(id, null, from, until, catalogId)) {
            is Response.Success -> Response.Success(createSeriesInfo(result.data.detail, result.data.lineup))
            is Response.Error -> Response.Error(result.error)
        }
    }

    override suspend fun getMostRecentReplayableSchedule(
        programId: String
    ): Response<ProgramInfoWithSchedule, MostRecentReplayableScheduleError> =
        supervisorScope {
            // Every upstream failure is reported as NetworkError, so callers can tell it apart
            // from NoScheduleFound.
            fun wrapError(response: ErrorResponse): Response<ProgramInfoWithSchedule, MostRecentReplayableScheduleError> =
                Response.Error(MostRecentReplayableScheduleError.NetworkError(response))

            // All three requests are started before any of them is awaited. An early return after
            // an error still leaves supervisorScope waiting until the other children finish.
            val rights = async(
                block = EpgRepositoryImplGetMostRecentReplayableScheduleDeferredChannelRightsClosure2x1(this@EpgRepositoryImpl)
            )
            val episode = async(
                block = EpgRepositoryImplGetMostRecentReplayableScheduleDeferredDetailClosure2x1(this@EpgRepositoryImpl, programId)
            )
            val lineup = async(
                block = EpgRepositoryImplGetMostRecentReplayableScheduleDeferredLineupClosure2x1(this@EpgRepositoryImpl, programId)
            )

            // The results are awaited in this order: rights, episode, lineup. The first error
            // found is returned. A rights error must first be converted with toErrorResponse.
            val channelRights = when (val response = rights.await()) {
                is Response.Error -> return@supervisorScope wrapError(response.error.toErrorResponse())
                is Response.Success -> response.data
            }
            val episodeData = when (val response = episode.await()) {
                is Response.Error -> return@supervisorScope wrapError(response.error)
                is Response.Success -> response.data
            }
            val lineupData = when (val response = lineup.await()) {
                is Response.Error -> return@supervisorScope wrapError(response.error)
                is Response.Success -> response.data
            }
            // A schedule is kept only if the channel rights allow replay and it has started
            // airing. The latest start wins: of eligible starts at 10:00 and 14:00, the 14:00 one
            // is chosen. No eligible schedule gives null.
            val schedule = lineupData.schedules.filter { schedule ->
                schedule.hasReplayRights(channelRights) && schedule.hasStartedAiring
            }.maxByOrNull {
                it.published.start
            }

            // A lineup that loaded but holds no eligible schedule is a separate error, not a
            // network failure.
            if (schedule == null) {
                Response.Error(MostRecentReplayableScheduleError.NoScheduleFound)
            } else {
                Response.Success(
                    ProgramInfoWithSchedule.new(
                        episodeData.program,
                        schedule,
                        episodeData.season,
                        episodeData.series
                    )
                )
            }
        }

    companion object {
        /**
         * Recomputed on each read as the current time minus epgPastDays, then converted with the
         * hour-based helper. For example, with epgPastDays = 7 the window starts seven days before
         * now.
         */
        private val defaultFromEpochSeconds
            get() = DateUtil.currentZonedDateTime()
                .minusDays(GlobalSettingsManager.epgPastDays.toLong())
                .toInstant()
                .run(DateUtil::truncateHoursToEpochSeconds)

        /**
         * The matching upper bound: the current time plus epgFutureDays, converted the same way.
         */
        private val defaultUntilEpochSeconds
            get() = DateUtil.currentZonedDateTime()
                .plusDays(GlobalSettingsManager.epgFutureDays.toLong())
                .toInstant()
                .run(DateUtil::truncateHoursToEpochSeconds)

        // Pairs every schedule with its program and season; schedules whose program or season is missing are skipped.
        private fun createSeriesInfo(
            series: SeriesDetail,
            lineup: SeriesLineup
        ): SeriesInfo {
            val lineupPrograms = lineup.programs
            val lineupSchedules = lineup.schedules
            // The sorted season list is used both for lookups and as the seasons field of the
            // returned SeriesInfo.
            val lineupSeasons = lineup.seasons.sortedWith(EpgRepositoryImplCompanionCreateSeriesInfoInlinedSortedByClosure())
            // Dropped schedules leave no gap, and the result keeps the order of lineup.schedules.
            val programSchedules = lineupSchedules.mapNotNull { schedule ->
                val program = assertNotNull(lineupPrograms.find { program ->
                    program.programId == schedule.programId
                })

                if (program == null) {
                    null
                } else {
                    val season = assertNotNull(lineupSeasons.find { season ->
                        season.seasonId == program.seasonId
                    })

                    // The series passed in is the series of the SeriesDetail argument, not one
                    // taken from the lineup.
                    season?.run { ProgramInfoWithSeries.new(program, schedule, this, series.series) }
                }
            }

            // The detail, the paired schedules and the sorted seasons are bundled without further
            // filtering.
            return SeriesInfo(series, programSchedules, lineupSeasons)
        }
    }
}
