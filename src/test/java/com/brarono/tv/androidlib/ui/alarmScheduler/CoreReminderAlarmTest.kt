/*
 * Checks AlarmScheduler.scheduleAlarm under both answers of canScheduleExactAlarms. The trigger
 * time is the reminder's notification time either way, and the window is exact only when exact
 * alarms are allowed.
 */
package com.brarono.tv.androidlib.ui.alarmScheduler

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import be.brarono.models.AssetType
import com.brarono.tv.androidlib.data.history.Reminder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreReminderAlarmTest {

    /** A reminder's alarm goes off at its notification time: exact when the app may set exact alarms, else inexact. */
    @Test
    fun reminderAlarmIsExactWhenAllowedElseInexactAtTheSameTime() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        // With a lead time of 10 minutes, the alarm is expected at 1 800 000 000 000 − 600 000 ms.
        val reminder = Reminder(AssetType.SCHEDULE, "s1", 10).apply { time = 1_800_000_000_000L }
        val intent = PendingIntent.getBroadcast(context, 1, Intent("reminder"), PendingIntent.FLAG_IMMUTABLE)

        for (exact in listOf(true, false)) {
            // The shadow's AlarmManager.canScheduleExactAlarms then answers with this value.
            ShadowAlarmManager.setCanScheduleExactAlarms(exact)
            AlarmScheduler.scheduleAlarm(alarmManager, reminder.notificationTime, intent)

            // single() also proves the previous round's alarm was cancelled.
            val alarm = shadowOf(alarmManager).scheduledAlarms.single()
            assertEquals(1_800_000_000_000L - 10 * 60_000, alarm.triggerAtMs)
            assertEquals(exact, alarm.windowLengthMs == ShadowAlarmManager.WINDOW_EXACT)
            // Clears the alarm so the next round starts with none.
            alarmManager.cancel(intent)
        }
    }
}
