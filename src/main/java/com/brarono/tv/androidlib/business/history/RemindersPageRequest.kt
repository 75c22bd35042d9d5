/*
 * Assembles a reminders page from several sources. Stored reminders are loaded first. Each
 * upcoming schedule reminder's program info, all channel rights and the recordings are then
 * fetched as one bundle. These sub-requests write into the shared fields shows, allChannelRights
 * and recordings. The executor's completion callback then reads those fields and passes them to
 * the factory, reporting either the built page or a "no reminders" error.
 */
package com.brarono.tv.androidlib.business.history

import be.brarono.models.AssetType

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.history.RemindersPage
import com.brarono.tv.androidlib.data.history.RemindersPageFactory
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.data.util.isSuccess
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.repository.reminder.ReminderRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RemindersPageRequest : BusinessRequest<RemindersPage>() {

    private val requestScope: CoroutineScope = ThreadHelper.provideMainScope()

    private val reminderRepository = ReminderRepository.getInstance()
    private val epgRepository = EpgRepository.getInstance()

    val factory = RemindersPageFactory()

    val shows: MutableList<ProgramInfoWithSchedule> = mutableListOf()
    var allChannelRights: List<ChannelRightHolder>? = null
    var recordings: RecordingList? = null

    override fun get() {
        requestScope.launch {
            // The bundle is built only when reminders load successfully; a repository error goes
            // straight to mErrorListener and nothing else is fetched.
            when (val reminders = reminderRepository.getReminders()) {
                is Response.Success -> {
                    val executor = BundledRequestExecutor()
                    reminders.data.forEach {
                        // Only SCHEDULE reminders get a program lookup; reminders of other asset
                        // types add nothing to shows.
                        if (it.type == AssetType.SCHEDULE) {
                            executor.add(getScheduleRequest(it))
                        }
                    }

                    executor.add(getAllChannelRightsRequest())
                    executor.add(getRecordingsRequest())
                    // Runs once all bundled requests have finished
                    executor.set {
                        val page = factory.create(shows, allChannelRights, recordings)
                        // A null page and a page with no rows both count as "no reminders", so
                        // page is known to be non-null in the else branch.
                        if (page?.rows.isNullOrEmpty()) {
                            mErrorListener.onError(ErrorResponse(TrnKey.ERROR_NO_REMINDERS))
                        } else {
                            mListener?.onSuccess(page!!)
                        }
                    }

                    executor.execute()
                }
                is Response.Error -> mErrorListener.onError(reminders.error)
            }
        }
    }

    /**
     * Failed lookups are dropped silently. A show is kept only if its published start is after
     * now: with a start of 20:00 and a current time of 20:05, it is not added.
     */
    private fun getScheduleRequest(reminder: Reminder) = requestScope.launch {
        when (val schedule = epgRepository.getProgramInfoFromSchedule(reminder.id)) {
            is Response.Success -> {
                val currentTime = DateUtil.currentInstant()
                if (schedule.data.schedule.published.start.isAfter(currentTime)) {
                    shows.add(schedule.data)
                }
            }
            is Response.Error -> Unit
        }
    }

    /**
     * On failure allChannelRights keeps its previous value, null unless set elsewhere, and the
     * factory receives that.
     */
    private fun getAllChannelRightsRequest() = requestScope.launch {
        val request = AllChannelRightsRequest()
        val response = request.execute()
        if (response.isSuccess()) {
            allChannelRights = (response as Response.Success).data
        }
    }

    /**
     * Failures go to an empty error listener, so a recordings error leaves recordings unset
     * instead of failing the whole page.
     */
    private fun getRecordingsRequest() = RecordingsRequest()
            .responseListener { recordings = it }
            .failureListener(ErrorListener.provideEmpty())

}
