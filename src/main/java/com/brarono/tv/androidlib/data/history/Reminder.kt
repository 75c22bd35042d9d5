/*
 * Stores a reminder for an asset, keyed in the reminder table by type and id, with a lead time in
 * minutes before the event time.
 */
package com.brarono.tv.androidlib.data.history

import androidx.room.Entity
import be.brarono.models.AssetType
import be.brarono.models.ReminderElement

import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.squareup.moshi.JsonClass

import java.io.Serializable

@Entity(tableName = "reminder", primaryKeys = ["type", "id"])
@JsonClass(generateAdapter = true)
data class Reminder(
    val type: AssetType,
    val id: String,
    val minutes: Int = 0
) : Serializable {

    var time: Long = 0
    var content: String? = null

    /**
     * The alert time is the event time minus the lead minutes, for example minutes 5 and time
     * 1,000,000 give 700,000.
     */
    val notificationTime: Long
        get() = time - (minutes * 60 * 1000)

    companion object {
        fun fromReminderElement(reminderElement: ReminderElement) =
            Reminder(reminderElement.type, reminderElement.id, reminderElement.minutes ?: 0)
    }

    fun hasExpired(): Boolean {
        return notificationTime < DateUtil.currentTimeMillis()
    }

    /**
     * Unlike equals, this ignores minutes and compares only the table's key columns.
     */
    fun isSame(reminder: Reminder): Boolean = id == reminder.id && type == reminder.type
}
