/*
 * Gives a flow telling whether a reminder exists for a program's schedule, and asks the reminder
 * repository only when the schedule has not started airing.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.data.epg.hasStartedAiring
import com.brarono.tv.androidlib.repository.reminder.ReminderRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal object EpgDetailViewModelHasReminderClosure : (EpgDetail) -> Flow<Boolean?> {

    override fun invoke(epgDetail: EpgDetail): Flow<Boolean?> {
        val schedule = epgDetail.schedule
        // A missing or already-airing schedule emits a single null, meaning reminders do not
        // apply, rather than false.
        return when {
            schedule != null && !schedule.hasStartedAiring -> ReminderRepository.getInstance().hasReminder(schedule.scheduleId)
            else -> flowOf(null)
        }
    }
}
