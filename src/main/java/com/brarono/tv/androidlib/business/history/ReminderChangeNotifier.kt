package com.brarono.tv.androidlib.business.history

import com.brarono.tv.androidlib.data.history.Reminder

/**
 * Tells the registered listener (the app's notification scheduler) when a reminder is added or removed.
 */
object ReminderChangeNotifier {

    interface ReminderNotificationProtocol {
        fun added(reminder: Reminder)
        fun removed(reminder: Reminder)
    }

    private var current: ReminderNotificationProtocol? = null

    val listener: ReminderNotificationProtocol?
        get() = current

    fun setListener(listener: ReminderNotificationProtocol?) {
        current = listener
    }
}
