/*
 * Turns a ToggleReminder event into a Reminder for a scheduled item and either deletes it or
 * stores it through the ReminderRepository singleton.
 */
package brarono.be.nebula.ui.detail

import be.brarono.models.AssetType
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEvent
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.repository.reminder.ReminderRepository
import kotlinx.coroutines.CoroutineScope

internal class DetailFragmentToggleReminderClosure(
    private val event: DetailUiEvent.ToggleReminder,
) : suspend (CoroutineScope) -> Unit {

    // Removes an existing reminder for the schedule, or creates one when none is set.
    override suspend fun invoke(scope: CoroutineScope) {
        // The reminder is keyed by the SCHEDULE asset type and the event's scheduleId. The lead
        // time is read from UserPreferences each time the toggle runs.
        val reminder = Reminder(
            AssetType.SCHEDULE,
            event.scheduleId,
            UserPreferences.reminderBeforeTimeInMinutes,
        )
        // The event's time is stored as epoch milliseconds.
        reminder.time = event.time.toEpochMilli()
        reminder.content = event.content
        // hasReminder describes the state before the toggle, so true removes the reminder and
        // false creates it.
        if (event.hasReminder) {
            ReminderRepository.getInstance().deleteReminder(reminder)
        } else {
            ReminderRepository.getInstance().setReminder(reminder)
        }
    }
}
