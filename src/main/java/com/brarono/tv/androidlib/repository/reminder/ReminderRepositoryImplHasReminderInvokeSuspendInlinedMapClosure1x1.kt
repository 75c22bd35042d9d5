/*
 * Maps each reminder list emitted by the source flow to whether it holds a reminder for
 * scheduleId. It emits one Boolean per list, in the same order.
 */
package com.brarono.tv.androidlib.repository.reminder

import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.history.hasReminder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReminderRepositoryImplHasReminderInvokeSuspendInlinedMapClosure1x1(
    private val flow: Flow<List<Reminder>>,
    private val scheduleId: String
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow
            .collect {
                collector.emit(it.hasReminder(scheduleId))
            }
    }
}
