/*
 * Schedules a one-off alarm for a PendingIntent at a given time, using an exact alarm that can
 * fire while idle where the platform allows it. On API 31 and above, it checks the exact-alarm
 * permission first and otherwise falls back to an inexact alarm.
 */
package com.brarono.tv.androidlib.ui.alarmScheduler

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build

object AlarmScheduler {

    fun scheduleAlarm(alarmManager: AlarmManager, time: Long, pendingIntent: PendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (canScheduleExactAlarms(alarmManager)) {
                setExactAlarm(alarmManager, time, pendingIntent)
            } else {
                // Kotlin index-set syntax for set(0, time, pendingIntent); this inexact alarm may
                // be deferred by the system.
                alarmManager[0, time] = pendingIntent
            }
        } else {
            setExactAlarm(alarmManager, time, pendingIntent)
        }
    }

    fun canScheduleExactAlarms(alarmManager: AlarmManager): Boolean {
        // Below API 31 this reports false, yet scheduleAlarm still sets exact alarms there, so
        // callers should not read false as "exact alarms impossible".
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && alarmManager.canScheduleExactAlarms()
    }

    private fun setExactAlarm(alarmManager: AlarmManager, time: Long, pendingIntent: PendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(0, time, pendingIntent)
        } else {
            alarmManager.setExact(0, time, pendingIntent)
        }
    }
}
