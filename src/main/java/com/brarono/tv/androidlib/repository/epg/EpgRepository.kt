/*
 * Declares the suspend API for fetching channels, categories, lineups, programs, series, schedules
 * and channel rights. Each call returns a Response holding either the data or a typed error. The
 * companion object holds one lazily created EpgRepositoryImpl shared by every caller, reachable
 * through `getInstance()` or the `instance` property. It also provides a helper that joins
 * schedules with their program, season and series. Several default arguments read
 * ProfileRepository or UserPreferences at each call, so omitting them picks up the current profile
 * and session.
 */
package com.brarono.tv.androidlib.repository.epg

import be.brarono.models.AccessibilityOption
import be.brarono.models.Adult
import be.brarono.models.Category
import be.brarono.models.Channel
import be.brarono.models.ChannelLineup
import be.brarono.models.ChannelRights
import be.brarono.models.ContentSourceChannelLineupSortByType
import be.brarono.models.ContentSourceSortDirType
import be.brarono.models.PlatformType
import be.brarono.models.Program
import be.brarono.models.ProgramDetail
import be.brarono.models.ProgramLineup
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.Schedule
import be.brarono.models.ScheduleDetail
import be.brarono.models.Season
import be.brarono.models.Series
import be.brarono.models.SeriesDetail
import be.brarono.models.SeriesLineup

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.epg.SeriesInfo
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.util.assertNotNull

import java.time.Instant

interface EpgRepository {
    suspend fun getAllChannels(): Response<List<Channel>, ErrorResponse>

    suspend fun getAllCategories(): Response<List<Category>, ErrorResponse>

    /**
     * The catalogId default is evaluated on every call from the active profile. An explicit null
     * is passed through rather than replaced by that default.
     */
    suspend fun getChannelLineup(
        channelId: String? = null,
        from: Instant,
        until: Instant,
        catalogId: String? = ProfileRepository.getInstance().getCatalogId(),
    ): Response<ChannelLineup, ErrorResponse>

    suspend fun getChannelLineupRibbon(
        channelId: String,
        adult: Adult,
        page: Int,
        catalogId: String? = ProfileRepository.getInstance().getCatalogId(),
        categoryTag: List<String>?,
        accessibilityOption: AccessibilityOption?,
        extraData: RibbonExtraDataType,
        sortBy: ContentSourceChannelLineupSortByType,
        sortDir: ContentSourceSortDirType,
        from: Instant,
        until: Instant,
    ): Response<RibbonContainer, ErrorResponse>

    suspend fun filterChannels(
        categoryTags: List<String>?,
        accessibilityOption: AccessibilityOption?,
        from: Instant,
        until: Instant,
        catalogId: String? = ProfileRepository.getInstance().getCatalogId()
    ): Response<List<String>, ErrorResponse>

    /**
     * Unlike the other calls, this one reports a ChannelRightsError, so an invalid entitlement ID
     * can be told apart from a network failure. The ID defaults to the stored one and may be null.
     */
    suspend fun getChannelRights(
        type: PlatformType = EnvironmentConfig.platform,
        unsafeEntitlementId: String? = UserPreferences.entitlementId
    ): Response<List<ChannelRights>, ChannelRightsError>

    suspend fun getProgram(programId: String): Response<ProgramDetail, ErrorResponse>

    suspend fun getSeries(seriesId: String): Response<SeriesDetail, ErrorResponse>

    suspend fun getSchedule(scheduleId: String): Response<ScheduleDetail, ErrorResponse>

    suspend fun getProgramLineup(
        programId: String,
        from: Instant? = null,
        until: Instant? = null,
        channelId: String? = null,
        catalogId: String? = ProfileRepository.getInstance().getCatalogId(),
    ): Response<ProgramLineup, ErrorResponse>

    /**
     * catalogId has no default here, unlike getChannelLineup or getProgramLineup, so every caller
     * must supply it, null included.
     */
    suspend fun getSeriesLineup(
        seriesId: String,
        channelId: String?,
        catalogId: String?,
        from: Instant? = null,
        until: Instant? = null,
    ): Response<SeriesLineup, ErrorResponse>

    suspend fun getScheduledProgramsForChannel(
        channelId: String,
        from: Instant,
        until: Instant,
    ): Response<List<ProgramInfoWithSchedule>, ErrorResponse>

    /**
     * Callback form for Java callers, who cannot call suspend functions directly. Results arrive
     * through onSuccess or onError instead of a Response; the getProgramInfo variant below works
     * the same way.
     */
    @Deprecated("This version of the request should only used in Java files and should be removed when no longer needed")
    fun getScheduledProgramsForChannel(
        channelId: String,
        now: Instant,
        onSuccess: (List<ProgramInfoWithSchedule>) -> Unit,
        onError: (ErrorResponse) -> Unit
    )

    suspend fun getScheduledProgramsForChannel(
        channelId: String,
        now: Instant,
    ): Response<List<ProgramInfoWithSchedule>, ErrorResponse>

    suspend fun getProgramInfo(programId: String, scheduleId: String?): Response<ProgramInfo, ErrorResponse>

    @Deprecated("This version of the request should only used in Java files and should be removed when no longer needed")
    fun getProgramInfo(
        programId: String,
        scheduleId: String?,
        onSuccess: (ProgramInfo) -> Unit,
        onError: (ErrorResponse) -> Unit
    )

    suspend fun getProgramInfoFromSchedule(scheduleId: String): Response<ProgramInfoWithSchedule, ErrorResponse>

    suspend fun getSeriesInfo(
        id: String,
        from: Instant? = null,
        until: Instant? = null,
    ): Response<SeriesInfo, ErrorResponse>

    suspend fun getSeriesWithLineup(
        seriesId: String,
        channelId: String?,
        from: Instant?,
        until: Instant?,
        catalogId: String? = ProfileRepository.getInstance().getCatalogId()
    ): Response<Companion.SeriesWithLineup, ErrorResponse>

    suspend fun getMostRecentReplayableSchedule(
        programId: String
    ): Response<ProgramInfoWithSchedule, MostRecentReplayableScheduleError>

    companion object {

        // Kotlin's lazy uses synchronized initialisation by default, so concurrent first calls
        // still create only one EpgRepositoryImpl.
        private val lazyInstance by lazy {
            EpgRepositoryImpl()
        }
        // Renames the property getter for the JVM so it does not clash with the `getInstance()`
        // function below.
        @get:JvmName("instance")
        val instance: EpgRepository
            get() = getInstance()

        fun getInstance(): EpgRepository {
            return lazyInstance
        }

        // For each schedule, in order, takes the first program with the same programId. It then
        // takes the first season matching that program's seasonId and the first series matching
        // that season's seriesId. A missing season or series is passed on as null; with a null
        // season, the series comparison is made against null. If assertNotNull yields null for an
        // unmatched program, mapNotNull drops that schedule. Every lookup is a linear scan, so
        // cost grows with schedule count times list sizes.
        fun combineScheduleLineup(
            programs: List<Program>,
            schedules: List<Schedule>,
            seasons: List<Season>,
            seriesList: List<Series>
        ): List<ProgramInfoWithSchedule> {
            return schedules.mapNotNull { schedule ->
                assertNotNull(programs.firstOrNull {
                    it.programId == schedule.programId
                })?.let { program ->
                    seasons.firstOrNull { program.seasonId == it.seasonId }
                        .let { season ->
                            seriesList.firstOrNull { season?.seriesId == it.seriesId }
                                .let { series ->
                                    ProgramInfoWithSchedule.new(
                                        program,
                                        schedule,
                                        season,
                                        series
                                    )
                                }
                        }
                }
            }
        }

        // Pairs a series' detail with its lineup, so getSeriesWithLineup can return both in a
        // single Response.
        data class SeriesWithLineup (
            val detail: SeriesDetail,
            val lineup: SeriesLineup
        )
    }
}
