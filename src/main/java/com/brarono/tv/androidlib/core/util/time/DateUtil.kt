/*
 * Date and time helpers for the app: they format instants in a chosen zone, truncate and round
 * times, turn nearby days into translated "today/yesterday/tomorrow" labels, build filter
 * intervals and track how far the device clock is from a remote clock. DateTimeFormatter patterns
 * take their locale from getLocaleForDevice, while the SimpleDateFormat properties use the JVM
 * default locale through the threadLocal delegate. All relative labels go through relativeDate,
 * which by default compares against today in the system zone. isTimeSet reports true only after
 * setCurrentTimeOffsetAndCheckDifference has run once.
 */
package com.brarono.tv.androidlib.core.util.time

import android.annotation.SuppressLint
import android.os.SystemClock
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.util.extensions.toDurationMs
import com.brarono.tv.androidlib.util.propertydelegates.threadLocal
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.Temporal
import java.util.Locale
import java.util.TimeZone
import kotlin.ranges.rangeUntil

public object DateUtil {
    /**
     * Labels that relativeDate can return; any day outside the one-day window around the reference
     * gets null instead.
     */
    public enum class RelativeDate {
        TODAY,
        YESTERDAY,
        TOMORROW
    }

    // Difference between local device time and remote time, in milliseconds.
    private var timeOffset: Long? = null

    /**
     * SimpleDateFormat keeps mutable state while parsing and formatting, so this property is
     * supplied through the threadLocal delegate and is not shared as a single lazy instance.
     */
    @delegate:SuppressLint("SimpleDateFormat")
    public val formatYearMonthDayHourMinuteSecond: SimpleDateFormat by threadLocal { createFormatter("yyyy-MM-dd HH:mm:ss") }

    /**
     * Lazy formatters fix their locale at first access, so a later change to Translation's locale
     * does not reach them.
     */
    private val formatYearMonthDayHourMinuteDtf: DateTimeFormatter by lazy { createDateTimeFormatter("yyyy-MM-dd HH:mm") }

    private val formatHourMinuteDtf: DateTimeFormatter by lazy { createDateTimeFormatter("HH:mm") }

    private val formatDayMonthLong: DateTimeFormatter by lazy { createDateTimeFormatter("d MMMM") }

    private val formatDayMonthShort: DateTimeFormatter by lazy { createDateTimeFormatter("d MMM") }

    private val formatDaySlashMonthDtf: DateTimeFormatter by lazy { createDateTimeFormatter("dd/MM") }

    @delegate:SuppressLint("SimpleDateFormat")
    public val formatDayMonth: SimpleDateFormat by threadLocal { createFormatter("d MMMM") }

    /**
     * Stores the offset between local device time and the given remote time and
     * flags an incorrect time error when the difference exceeds the allowed startup difference.
     */
    internal fun setCurrentTimeOffsetAndCheckDifference(remoteTime: Instant) {
        // Positive when the device is ahead: device 10_000 ms against remote 7_000 ms gives 3_000.
        timeOffset = currentTimeMillis() - remoteTime.toEpochMilli()

        // timeOffset is a mutable property, so the compiler cannot smart-cast it after the
        // assignment; the elvis fallback is there only to satisfy that.
        UserPreferences.showIncorrectTimeError = Math.abs(timeOffset ?: 0) > GlobalSettingsManager.startupTimeDifference
    }

    /**
     * Uses Locale.getDefault rather than the Translation-based locale that the DateTimeFormatter
     * helpers use.
     */
    private fun createFormatter(format: String, timeZoneString: String? = null): SimpleDateFormat = createFormatter(format, Locale.getDefault(), timeZoneString)

    private fun createDateTimeFormatter(format: String): DateTimeFormatter = DateTimeFormatter.ofPattern(
        format, getLocaleForDevice()
    )

    private fun createFormatter(format: String, locale: Locale, timeZoneString: String? = null): SimpleDateFormat {
        val formatter = SimpleDateFormat(format, locale)
        if (timeZoneString != null) {
            // TimeZone.getTimeZone falls back to GMT for an unrecognised ID rather than failing.
            formatter.timeZone = TimeZone.getTimeZone(timeZoneString)
        }

        return formatter
    }

    /**
     * "en_GB" gives Locale("en", "GB"), and anything after a second underscore is ignored. A null,
     * empty or single-part value such as "en" falls back to the JVM default.
     */
    private fun getLocaleForDevice(): Locale {
        val language: CharSequence? = Translation.getLocale()
        if (!language.isNullOrEmpty()) {
            val split = language?.split("_")
            if (split != null) {
                if (split.size >= 2) {
                    return Locale(split[0], split[1])
                }
            }
        }

        return Locale.getDefault()
    }

    public fun formatYearMonthDayHourMinuteUTC(time: Instant): String = formatYearMonthDayHourMinuteDtf.format(time.atZone(ZoneOffset.UTC))

    /**
     * Truncation happens in zoneId before the conversion to UTC. For minutes, whole-offset zones
     * give the same result either way. For hours in a +05:30 zone, 10:45 local becomes 10:00
     * local, which is 04:30 UTC.
     */
    public fun truncateMinutesToEpochSeconds(time: Instant, zoneId: ZoneId = ZoneId.systemDefault()): Long =
        time.atZone(zoneId).truncatedTo(ChronoUnit.MINUTES).withZoneSameInstant(ZoneOffset.UTC).toEpochSecond()

    public fun truncateHoursToEpochSeconds(time: Instant, zoneId: ZoneId = ZoneId.systemDefault()): Long =
        time.atZone(zoneId).truncatedTo(ChronoUnit.HOURS).withZoneSameInstant(ZoneOffset.UTC).toEpochSecond()

    public fun formatHourMinutesLocal(time: Instant, zoneId: ZoneId = ZoneId.systemDefault()): String = formatHourMinuteDtf.format(time.atZone(zoneId))

    public fun formatDayMonthLongLocal(time: Instant, zoneId: ZoneId = ZoneId.systemDefault()): String = formatDayMonthLong.format(time.atZone(zoneId))

    public fun formatDayMonthShortLocal(time: ZonedDateTime): String = formatDayMonthShortLocal(time.toInstant(), time.zone)

    public fun formatDayMonthShortLocal(time: Instant, zoneId: ZoneId = ZoneId.systemDefault()): String = formatDayMonthShort.format(time.atZone(zoneId))

    public fun formatDaySlashMonthLocal(time: Instant, zoneId: ZoneId = ZoneId.systemDefault()): String = formatDaySlashMonthDtf.format(time.atZone(zoneId))

    /**
     * Floors the UTC minute to a multiple of minutes: with 15, 10:47 becomes 10:45. Seconds and
     * nanoseconds are kept. A minutes value of 0 throws ArithmeticException from the modulo.
     */
    public fun truncateMinutesInUTC(time: Instant, minutes: Int): Instant {
        val zonedDateTime = time.atZone(ZoneOffset.UTC)
        return zonedDateTime.minusMinutes((zonedDateTime.minute % minutes).toLong()).toInstant()
    }

    /**
     * The rounding uses the UTC minute, so in a zone with a half-hour offset the result lands on
     * UTC multiples rather than local ones.
     */
    public fun truncateMinutesInUTC(time: ZonedDateTime, minutes: Int): ZonedDateTime = truncateMinutesInUTC(time.toInstant(), minutes).atZone(time.zone)

    public fun currentTimeMillis(): Long = System.currentTimeMillis()

    public fun currentZonedDateTime(): ZonedDateTime = currentZonedDateTime(ZoneId.systemDefault())

    public fun currentZonedDateTime(zoneId: ZoneId): ZonedDateTime = ZonedDateTime.now(zoneId)

    public fun currentLocalDate(zoneId: ZoneId = ZoneId.systemDefault()): LocalDate = currentZonedDateTime(zoneId).toLocalDate()

    public fun currentInstant(): Instant = Instant.now()

    /**
     * The range is half-open, so a time equal to endExclusive is outside it. Equal start and end
     * always give false.
     */
    public fun isBetween(
        startInclusive: Instant,
        endExclusive: Instant,
        time: Instant = currentInstant(),
    ): Boolean = (startInclusive..<endExclusive).contains(time)

    public fun between(from: Temporal, until: Temporal): Duration = Duration.between(from, until)

    /**
     * Unaffected by wall-clock changes, so it is suited to measuring intervals rather than showing
     * times.
     */
    public fun monotonicElapsedRealTimeMillis(): Long = SystemClock.elapsedRealtime()

    public fun getPrintableDate(date: Instant, zoneId: ZoneId = ZoneId.systemDefault()): String {
        // A new formatter is built on every call, so it follows the locale current at call time.
        val formatter = createDateTimeFormatter("EEEE, d MMMM")
        return relativeDateOrFormatted(
            date, formatter = { formatter.format(it.atZone(zoneId)) }
        )
    }

    public fun getPrintableDateWithTime(date: Instant, zoneId: ZoneId = ZoneId.systemDefault()): String =
        createDateTimeFormatter("EEEE d MMM, HH:mm").format(date.atZone(zoneId))

    public fun getPrintableDateWithoutComma(time: Instant, zoneId: ZoneId = ZoneId.systemDefault()): String {
        val formatter = createDateTimeFormatter("EEEE d MMMM")
        return relativeDateOrFormatted(
            time, formatter = { formatter.format(it.atZone(zoneId)) }
        )
    }

    /**
     * Whether the day is relative is decided by relativeDate against today in the system zone. The
     * formatter receives the raw instant and applies its own zone.
     */
    private fun relativeDateOrFormatted(
        date: Instant,
        zoneId: ZoneId = ZoneId.systemDefault(),
        formatter: (Instant) -> String,
        translationProvider: (RelativeDate) -> String = { translateRelativeDate(it) },
    ): String {
        val relativeDate = relativeDate(date.toLocalDate(zoneId))

        if (relativeDate != null) {
            return translationProvider(relativeDate)
        }

        return formatter(date)
    }

    /**
     * With an English locale and a non-relative day this gives something like "Mon 3 Mar, 14:05".
     * withoutComma drops only the comma between day and time.
     */
    public fun getAbbreviatedTimestamp(
        date: Instant,
        withoutComma: Boolean = false,
        zoneId: ZoneId = ZoneId.systemDefault(),
    ): String {
        val formatter = createDateTimeFormatter("EEE d MMM")
        val day = relativeDateOrFormatted(
            date, formatter = { formatter.format(it.atZone(zoneId)) }
        )

        val time = formatHourMinutesLocal(date, zoneId)

        return if (withoutComma) "$day $time" else "$day, $time"
    }

    public fun getAbbreviatedDate(date: Instant, zoneId: ZoneId = ZoneId.systemDefault()): String {
        val formatter = createDateTimeFormatter("EEE d MMM")
        return relativeDateOrFormatted(
            date, formatter = { formatter.format(it.atZone(zoneId)) }
        )
    }

    public fun formatMillisecondsToMinutesAndSeconds(milliseconds: Long): String {
        // Once converted to a Duration, a 2-minute-5-second value gives minutes 2 and remaining
        // seconds 5, which is padded to "05". Anything below one second is dropped.
        val minutes = milliseconds.toDurationMs().toMinutes()
        val seconds = milliseconds.toDurationMs().minusMinutes(minutes).seconds
        val formattedSeconds = seconds.toString().padStart(2, '0')

        // Branch order matters: a zero-length value hits the first branch and produces the seconds
        // text with "00".
        return when {
            minutes == 0L -> Translation.playerControlsSkipButtonSeconds(formattedSeconds)

            seconds == 0L -> Translation.playerControlsSkipButtonMinutes(minutes)

            else -> Translation.playerControlsSkipButtonMinutesSeconds(minutes, formattedSeconds)
        }
    }

    /**
     * Dates more than a day away from today are shown only as a translated weekday, with no day or
     * month.
     */
    public fun relativeDateOrDayOfWeek(
        localDate: LocalDate,
        translationProvider: (RelativeDate) -> String = { translateRelativeDate(it) },
    ): String {
        val relativeDate = relativeDate(localDate)

        return if (relativeDate != null) {
            translationProvider(relativeDate)
        } else {
            getDayOfWeekTranslated(localDate.dayOfWeek)
        }
    }

    private fun isToday(
        localDate: LocalDate,
        zoneId: ZoneId,
    ): Boolean = (localDate == currentLocalDate(zoneId))

    /**
     * Branches are checked in order against the reference: the day before gives YESTERDAY, the day
     * after gives TOMORROW, and two days away gives null. The default reference is evaluated on
     * each call.
     */
    public fun relativeDate(date: LocalDate, reference: LocalDate = currentLocalDate()): RelativeDate? {
        return when (date) {
            reference -> RelativeDate.TODAY
            reference.minusDays(1) -> RelativeDate.YESTERDAY
            reference.plusDays(1) -> RelativeDate.TOMORROW
            else -> null
        }
    }

    public fun relativeDateOrFullDate(
        instant: Instant,
        zoneId: ZoneId = ZoneId.systemDefault(),
        formatter: (Instant, ZoneId) -> String = { i, z -> formatDayMonthShortLocal(i, z) },
        translationProvider: (RelativeDate) -> String = { translateRelativeDate(it) },
    ): String {
        val date = instant.toLocalDate(zoneId)
        val relativeDate = relativeDate(date)

        return if (relativeDate != null) {
            translationProvider(relativeDate)
        } else {
            // Produces the translated weekday, a space, and the formatter's output, for example
            // the weekday text followed by "3 Mar".
            getDayOfWeekTranslated(instant.atZone(zoneId).dayOfWeek) + " " + formatter(instant, zoneId)
        }
    }

    private fun getDayOfWeekTranslated(dayOfWeek: DayOfWeek): String = when (dayOfWeek) {
        DayOfWeek.SUNDAY -> Translation.timeDaySunday
        DayOfWeek.MONDAY -> Translation.timeDayMonday
        DayOfWeek.TUESDAY -> Translation.timeDayTuesday
        DayOfWeek.WEDNESDAY -> Translation.timeDayWednesday
        DayOfWeek.THURSDAY -> Translation.timeDayThursday
        DayOfWeek.FRIDAY -> Translation.timeDayFriday
        DayOfWeek.SATURDAY -> Translation.timeDaySaturday
    }

    public fun getTimeZoneOffset(): String {
        // The offset is taken for the current instant, so it includes daylight saving when that is
        // in effect.
        val millis = TimeZone.getDefault().getOffset(System.currentTimeMillis())

        val hours = Math.abs(millis / (1000 * 60 * 60))
        // For -03:30 the offset is -12_600_000 ms, which gives hours 3 and -210 % 60 = -30, shown
        // as 30. The sign is added separately, giving "-03:30".
        val minutes = Math.abs(millis / (1000 * 60) % 60)

        val time = String.format("%02d:%02d", hours, minutes)

        return if (millis >= 0) "+$time" else "-$time"
    }

    /**
     * A date on any day other than today (past or future) gives that whole local day. Otherwise,
     * with replay the interval ends now and starts at midnight today (date given) or 24 hours
     * earlier (no date). Without replay it starts now and ends at midnight tomorrow (date given)
     * or 24 hours later (no date).
     */
    public fun convertSelectedDayFilterToInterval(
        date: Instant?,
        replay: Boolean,
        zoneId: ZoneId = ZoneId.systemDefault(),
        now: ZonedDateTime? = null,
    ): Pair<Instant, Instant> {
        val dateTime = date?.atZone(zoneId)
        val startTime: ZonedDateTime
        val endTime: ZonedDateTime

        // Whether the date is today is checked against the real clock in zoneId, even when now is
        // supplied.
        val pastDayStart = if (dateTime != null && !isToday(dateTime.toLocalDate(), zoneId)) {
            dateTime.truncatedTo(ChronoUnit.DAYS)
        } else {
            null
        }

        if (pastDayStart != null) {
            startTime = pastDayStart
            endTime = startTime.plusDays(1)
        } else {
            // now is used only in this branch. Minute truncation keeps both interval ends on whole
            // minutes.
            val currentTime: ZonedDateTime = (now ?: currentZonedDateTime(zoneId)).truncatedTo(ChronoUnit.MINUTES)
            val hasDate: Boolean = (dateTime != null)

            if (replay) {
                endTime = currentTime
                startTime = currentTime.minusDaysIf(!hasDate, 1).truncatedToDays(hasDate)
            } else {
                startTime = currentTime
                endTime = currentTime.plusDays(1).truncatedToDays(hasDate)
            }
        }

        return startTime.toInstant() to endTime.toInstant()
    }

    /**
     * Returns eight instants: index 0 is the current moment, followed by the next seven days
     * forward or, for replay, the previous seven days back.
     */
    public fun createWeek(replay: Boolean): List<Instant> {
        val patternTimes = ArrayList<Instant>()

        repeat(8) { index ->
            val baseTime = currentZonedDateTime()

            val time = if (replay) {
                baseTime.minusDays(index.toLong())
            } else {
                baseTime.plusDays(index.toLong())
            }

            patternTimes.add(time.toInstant())
        }

        return patternTimes
    }

    /**
     * Seconds are dropped first. 10:12 becomes 10:30, 10:00 becomes 10:30, and 10:30 or 10:45
     * becomes 11:00, so a time already on the half hour still moves forward.
     */
    public fun roundUpHalfHour(time: Instant, zoneId: ZoneId = ZoneId.systemDefault()): Instant {
        val dateTime = time.atZone(zoneId).truncatedTo(ChronoUnit.MINUTES)

        return (if (dateTime.minute < 30) {
            dateTime.withMinute(30)
        } else {
            dateTime.withMinute(0).plusHours(1)
        }).toInstant()
    }

    /**
     * The year is read in zoneId, so an instant near New Year can fall on either side depending on
     * the zone.
     */
    public fun isSaneYear(date: Instant, zoneId: ZoneId = ZoneId.systemDefault()): Boolean = date.atZone(zoneId).year >= 2000

    public fun translateRelativeDate(date: RelativeDate): String = when (date) {
        RelativeDate.TODAY -> Translation.timeToday
        RelativeDate.YESTERDAY -> Translation.timeYesterday
        RelativeDate.TOMORROW -> Translation.timeTomorrow
    }

    /**
     * @return true if the time offset is already set
     */
    public fun isTimeSet(): Boolean = (timeOffset != null)

    private fun Instant.toLocalDate(zoneId: ZoneId): LocalDate = atZone(zoneId).toLocalDate()

    /**
     * These conditional helpers let convertSelectedDayFilterToInterval keep each case as a single
     * chained expression.
     */
    private fun ZonedDateTime.minusDaysIf(condition: Boolean, days: Long): ZonedDateTime =
        if (condition) minusDays(days) else this

    private fun ZonedDateTime.truncatedToDays(condition: Boolean): ZonedDateTime =
        if (condition) truncatedTo(ChronoUnit.DAYS) else this
}
