package com.brarono.tv.androidlib.util.rating

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SharedPreferenceProperties
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.log.PlayStopReason
import java.time.Duration
import java.time.Instant

/**
 * Decides when to ask the user to rate the app: after a playback that lasted at least
 * [GlobalSettingsManager.inAppRatingMinimumViewTime] and ended normally, and no sooner than
 * [GlobalSettingsManager.inAppRatingDaysBetweenRequests] after the previous request.
 * The request itself (Play's review flow) is made by the UI that calls [display].
 */
object InAppRating {

    /**
     * [display]: whether to ask now; [lastTime]: when the previous request was made (EPOCH: never).
     */
    class DisplayResponse(val display: Boolean, val lastTime: Instant)

    private enum class Key(override val property: String) : SharedPreferenceProperties.HasProperty {
        PENDING("IN_APP_RATING_PENDING"),
        LAST_TIME("IN_APP_RATING_LAST_TIME")
    }

    private val store = object : SharedPreferenceProperties<Key>() {}

    /**
     * Counts a stopped playback: one watched long enough and not stopped by an error makes a request pending.
     */
    fun handleStop(reason: PlayStopReason?, referenceId: String?, playTime: Duration) {
        if (!GlobalSettingsManager.inAppRatingEnabled) return
        if (reason == PlayStopReason.ERROR) return
        if (playTime < GlobalSettingsManager.inAppRatingMinimumViewTime) return
        store.setBoolean(Key.PENDING, true)
    }

    /**
     * Whether the UI should ask for a rating now; a positive answer counts as the request made.
     */
    fun display(): DisplayResponse {
        val lastTime = Instant.ofEpochMilli(store.getLong(Key.LAST_TIME, 0))
        val now = DateUtil.currentInstant()
        val display = GlobalSettingsManager.inAppRatingEnabled &&
            store.getBoolean(Key.PENDING) &&
            Duration.between(lastTime, now) >= GlobalSettingsManager.inAppRatingDaysBetweenRequests
        if (display) {
            store.setBoolean(Key.PENDING, false)
            store.setLong(Key.LAST_TIME, now.toEpochMilli())
        }
        return DisplayResponse(display, lastTime)
    }
}
