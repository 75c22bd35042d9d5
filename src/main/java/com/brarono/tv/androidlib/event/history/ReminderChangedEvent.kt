package com.brarono.tv.androidlib.event.history

/**
 * Called when the state of an recorded event's reminder is changed.
 */
data class ReminderChangedEvent(val reminderSet: Boolean)
