/*
 * Revalidates one reminder against its program info. If the program still starts in the future and
 * isn't adult, the reminder's time and title are refreshed, stored locally and announced to the
 * change listener.
 */
package com.brarono.tv.androidlib.repository.reminder

import com.brarono.tv.androidlib.business.history.ReminderChangeNotifier
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.history.Reminder

internal class ReminderRepositoryImplUpdateRemindersClosure3(
    private val reminderRepositoryImpl: ReminderRepositoryImpl
) : suspend (Reminder) -> Unit {

    override suspend fun invoke(reminder: Reminder) {
        val response = reminderRepositoryImpl.epgRepository.getProgramInfoFromSchedule(reminder.id)
        // A failed lookup returns early and leaves the reminder untouched, neither updated nor
        // removed.
        val programUnit = response.getOrNull() ?: return
        val publishedStart = programUnit.schedule.published.start
        val isValidTime = publishedStart > DateUtil.currentInstant()
        val isValidAdult = !programUnit.program.adult

        if (isValidTime && isValidAdult) {
            reminder.time = publishedStart.toEpochMilli()
            reminder.content = programUnit.program.text.title
            reminderRepositoryImpl.dbLocalDataSource.setReminder(reminder)
            // The listener is optional; when none is set, the reminder is still saved.
            ReminderChangeNotifier.listener?.added(reminder)
        }
    }
}
