/*
 * Creates a new settings build-info model on each call from constant version name, version code,
 * commit hash and build time, passing the build time to DateUtil's year-month-day-hour-minute UTC
 * formatter.
 */
package brarono.be.nebula.ui.settings

import com.brarono.andrometv.view.model.settings.SettingsBuildInfo
import com.brarono.tv.androidlib.core.util.time.DateUtil
import java.time.Instant

object SettingsBuildInfoFactory {
    private const val VERSION_NAME = "2.4.5.0"
    private const val VERSION_CODE = 1000148
    private const val BUILD_SHA = "051d8d7d"
    /**
     * Held as epoch milliseconds; create turns it into an Instant before formatting.
     */
    private const val BUILD_DATE = 1724851100811L

    fun create(): SettingsBuildInfo = SettingsBuildInfo(
        versionName = VERSION_NAME,
        versionCode = VERSION_CODE,
        gitHash = BUILD_SHA,
        buildTimestamp = DateUtil.formatYearMonthDayHourMinuteUTC(Instant.ofEpochMilli(BUILD_DATE))
    )
}
