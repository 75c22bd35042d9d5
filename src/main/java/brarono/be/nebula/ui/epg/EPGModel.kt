package brarono.be.nebula.ui.epg

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository

import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * The data of the TV guide: the day shown (from local midnight for one day) and the programmes
 * of each channel in it.
 */
class EPGModel(private val epgRepository: EpgRepository = EpgRepository.getInstance()) {

    /** Offset in days of the day shown, relative to today. */
    var dayOffset: Int = 0
        private set

    /** Local midnight of the day shown, in epoch milliseconds: the left edge of the guide. */
    var startTimeMs: Long = startOfDay(0)
        private set

    val endTimeMs: Long
        get() = startTimeMs + DAY_MS

    private val schedules = HashMap<String, List<ProgramInfoWithSchedule>>()

    fun selectDay(offset: Int) {
        dayOffset = offset
        startTimeMs = startOfDay(offset)
        schedules.clear()
    }

    fun getSchedules(channelId: String): List<ProgramInfoWithSchedule>? = schedules[channelId]

    /** Loads (once per day shown) the programmes of [channelId] that overlap the day shown. */
    suspend fun loadSchedules(channelId: String): Response<List<ProgramInfoWithSchedule>, ErrorResponse> {
        schedules[channelId]?.let { return Response.Success(it) }
        val day = startTimeMs
        val response = epgRepository.getScheduledProgramsForChannel(
            channelId, Instant.ofEpochMilli(startTimeMs), Instant.ofEpochMilli(endTimeMs)
        )
        if (response is Response.Success && day == startTimeMs) {
            schedules[channelId] = response.data
        }
        return response
    }

    companion object {
        const val DAY_MS = 24L * 60 * 60 * 1000

        private fun startOfDay(offset: Int): Long =
            DateUtil.currentInstant().atZone(ZoneId.systemDefault())
                .truncatedTo(ChronoUnit.DAYS)
                .plusDays(offset.toLong())
                .toInstant()
                .toEpochMilli()
    }
}
