/*
 * Builds an EpgDetail for one program and reports it to the listener once all parts have been
 * gathered. get() chooses a path from the program and schedule ids, loads the program info in a
 * coroutine, and stores it in mEpgDetail. getRemainingData() then bundles the recordings, reminder
 * and channel-rights lookups. When the bundle completes, processData() derives the display flags
 * and the listener receives the result. Set the builder methods before calling get(), because the
 * ids and the device filter are read during the run.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.data.util.isSuccess
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.repository.reminder.ReminderRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.launch

/**
 * Request class for getting all the details as well as all recordings
 *
 * Order:
 * Getting EpgDetail object -> Bundling recordings,reminder, channel right
 * -> When completed processing them and giving the final result
 */
class EpgDetailRequest : BusinessRequest<EpgDetail>() {

    /**
     * Every coroutine in this request is launched on this scope, including the program lookup and
     * the reminder and channel-rights jobs.
     */
    private val requestScope = ThreadHelper.provideMainScope()
    /**
     * Collects the follow-up lookups added in getRemainingData(); the block passed to set() runs
     * once they have finished.
     */
    private val bundledRequestExecutor: BundledRequestExecutor

    /** Get Single Program Information */
    private val epgRepository: EpgRepository = EpgRepository.getInstance()

    /**
     * The builder methods set these ids, and get() uses the null/non-null combination to choose
     * the lookup path.
     */
    private var scheduleId: String? = null
    private var programId: String? = null

    /** Set when the request comes from the recordings page */
    private var recordingsPage: Boolean = false

    /** Device whose recordings should be shown */
    private var recordingsDevice: String? = null

    /** Response object */
    var mEpgDetail: EpgDetail

    init {
        bundledRequestExecutor = BundledRequestExecutor()
        mEpgDetail = EpgDetail()
    }

    /**
     * Cancels the work held by the bundled executor, that is the recordings, reminder and
     * channel-rights lookups.
     */
    fun cancelRequests() = bundledRequestExecutor.cancel()

    override fun get() {
        when {
            // For example, schedule("s1") with no program id looks the program up by schedule;
            // program("p1") alone, or with a schedule, takes the getShowDetail path; neither id
            // reports an error.
            programId == null && scheduleId != null -> getShowDetailFromSchedule(scheduleId!!)
            programId == null -> mErrorListener.onError(ErrorResponse("No programId provided"))
            else -> getShowDetail(programId!!, scheduleId)
        }
    }

    private fun getShowDetailFromSchedule(scheduleId: String) = requestScope.launch {
        // A failed lookup goes straight to the error listener, and no follow-up data is fetched.
        val result = epgRepository.getProgramInfoFromSchedule(scheduleId)
        when (result) {
            is Response.Success -> {
                mEpgDetail.programInfo = result.data
                getRemainingData()
            }
            is Response.Error -> {
                mErrorListener.onError(result.error)
            }
        }
    }

    private fun getShowDetail(programId: String, scheduleId: String?) = requestScope.launch {

        // The lineup is fetched only when no schedule id was given. An error or an empty schedule
        // list gives null rather than a failure.
        val scheduleResult = if (scheduleId == null) {
            when (val response = epgRepository.getProgramLineup(programId)) {
                is Response.Success -> response.data.schedules.firstOrNull()
                is Response.Error -> null
            }
        } else null

        // The caller's scheduleId, which may be null, is passed here; the schedule found in the
        // lineup is only merged in below.
        val result = epgRepository.getProgramInfo(programId, scheduleId)
        when (result) {
            is Response.Success -> {
                // Check if ProgramInfo has a schedule. If not, add our schedule (result from get lineup) to the mix.

                val programInfo = result.data
                // The lineup schedule fills the gap only when the returned info has no schedule of
                // its own; otherwise the info is used as returned.
                mEpgDetail.programInfo =
                    if (programInfo.schedule == null && scheduleResult != null) {
                        ProgramInfoWithSchedule.new(
                            programInfo.program,
                            scheduleResult,
                            programInfo.season,
                            programInfo.series
                        )
                    } else result.data

                getRemainingData()
            }
            is Response.Error -> mErrorListener.onError(result.error)
        }
    }

    /**
     * The program info must already be in mEpgDetail, because the reminder match reads its
     * schedule and processData() reads its series. The completion block is registered before
     * execute() so that it runs when the bundle finishes.
     */
    internal fun getRemainingData() {
        getRecordings()
        getReminder()
        getChannelRights()

        bundledRequestExecutor.set {
            processData()
            mListener?.onSuccess(mEpgDetail)
        }

        bundledRequestExecutor.execute()
    }

    // region Recordings

    private fun getRecordings() {
        // Captures the request so the listener writes into this request's mEpgDetail; a failure is
        // ignored and leaves recordings unset.
        val mainRequest = this
        val request = RecordingsRequest()
            .responseListener { recordingList -> mainRequest.mEpgDetail.recordings = recordingList }
            .failureListener(ErrorListener.provideEmpty())
        bundledRequestExecutor.add(request)
    }

    // endregion

    // region Reminder

    private fun getReminder() {
        requestScope.launch {
            // The job is launched here and its Job is handed to the bundle. On an error,
            // reminderSet keeps its default.
            when (val response = ReminderRepository.getInstance().getReminders()) {
                is Response.Success -> {
                    for (tempReminder in response.data) {
                        // A reminder matches when its id equals the schedule id of the current
                        // program; the first match sets the flag and ends the loop.
                        if (tempReminder.id == mEpgDetail.schedule?.scheduleId) {
                            mEpgDetail.reminderSet = true
                            break
                        }
                    }
                }
                is Response.Error -> {
                }
            }
        }.also {
            bundledRequestExecutor.add(it)
        }
    }

    // endregion

    // region Channel Rights

    private fun getChannelRights() {
        // The isSuccess() check guards the cast below. On failure, allChannelRights keeps its
        // default and the bundle still completes.
        requestScope.launch {
            val request = AllChannelRightsRequest()
            val response = request.execute()
            if (response.isSuccess()) {
                mEpgDetail.allChannelRights = (response as Response.Success).data
            }
        }.also { bundledRequestExecutor.add(it) }
    }

    // endregion

    private fun processData() {
        // There is episode content if the program belongs to a series
        if (mEpgDetail.programInfo.series != null) {
            mEpgDetail.showEpisodeContent = true
        }

        // There is recordings content if there are recordings for this program
        val series = mEpgDetail.recordings
        // For example, with seriesId "S1", the recordings flag is set only if recordings were
        // loaded and series("S1") returns at least one entry. A program without a series never
        // sets it.
        val seriesId = mEpgDetail.programInfo.series?.seriesId
        if (series != null && seriesId != null && !series.series(seriesId).isEmpty()) {
            this.mEpgDetail.showRecordingsContent = true
        }
        // Pass the device filter on to the result
        this.mEpgDetail.recordingsDevice = recordingsDevice

        // Figure out which recordings we need
        this.mEpgDetail.findAndSetRecordingGroup()
    }

    //
    // Public methods
    //

    fun onlyShowRecordingsFromDevice(id: String): EpgDetailRequest {
        recordingsDevice = id
        return this
    }

    /**
     * Each builder stores its value and returns this, so calls can be chained before get().
     */
    fun program(id: String?): EpgDetailRequest {
        this.programId = id
        return this
    }

    fun recordingsPage(): EpgDetailRequest {
        recordingsPage = true
        return this
    }

    fun schedule(id: String?): EpgDetailRequest {
        this.scheduleId = id
        return this
    }

}
