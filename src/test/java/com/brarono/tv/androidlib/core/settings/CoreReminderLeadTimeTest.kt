/*
 * Checks that a reminder's notification time is its start minus the lead time from
 * UserPreferences. When the user chose none, the lead time falls back to the first value of the
 * reminderBeforeTimes setting. forgetLeadTimes removes both afterwards.
 */
package com.brarono.tv.androidlib.core.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import be.brarono.models.AssetType
import be.brarono.models.NameValuePair
import com.brarono.tv.androidlib.DataTestBackend
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.history.Reminder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreReminderLeadTimeTest {

    /**
     * Start time in epoch milliseconds.
     */
    private val start = 1_800_000_000_000L

    @After
    fun forgetLeadTimes() {
        UserPreferences.remove(UserPreferences.Key.REMINDER_BEFORE_TIME)
        GlobalSettingsManager.set(null)
    }

    private fun notificationTime() =
        Reminder(AssetType.SCHEDULE, "s1", UserPreferences.reminderBeforeTimeInMinutes).apply { time = start }.notificationTime

    /** A reminder fires the chosen lead time before the start; without a choice, the first lead time offered. */
    @Test
    fun reminderFiresTheLeadTimeBeforeTheStart() {
        DataTestBackend.useContext(ApplicationProvider.getApplicationContext())
        GlobalSettingsManager.set(listOf(NameValuePair("reminderBeforeTimes", "5,15,30")))
        UserPreferences.remove(UserPreferences.Key.REMINDER_BEFORE_TIME)

        // With no choice stored, the first offered value of 5 applies: start − 300 000 ms.
        assertEquals(start - 5 * 60_000, notificationTime())

        // values[2] is the third offered value, 30 minutes.
        UserPreferences.reminderBeforeTime = GlobalSettingsManager.reminderBeforeTimeData.values[2]
        assertEquals(start - 30 * 60_000, notificationTime())
    }
}
