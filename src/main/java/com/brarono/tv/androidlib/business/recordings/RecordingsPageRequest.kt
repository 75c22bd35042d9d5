/*
 * Builds a RecordingsPage by running two requests together through a BundledRequestExecutor. One
 * is a recordings request narrowed by page type and folder, and the other is a coroutine that
 * loads all channel rights. Each stores its result in a field, and the executor's completion block
 * combines the two fields with the factory. Both failure paths report to one SingleErrorListener
 * built around mErrorListener. The pageType, folder and device builders must be called before
 * get(), because the requests read those fields.
 */
package com.brarono.tv.androidlib.business.recordings

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.SingleErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.recording.RecordingsPage
import com.brarono.tv.androidlib.data.recording.RecordingsPageFactory
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecordingsPageRequest : BusinessRequest<RecordingsPage>() {

    private val factory = RecordingsPageFactory()
    /**
     * Scope in which the channel rights coroutine is launched.
     */
    private val requestScope = ThreadHelper.provideMainScope()

    private var pageType: PageType? = null
    private var folder: RecordingsFolder? = null
    private var device: String? = null
    /**
     * Filled by the recordings response and read only by the completion block in get().
     */
    private var recordingList: RecordingList? = null
    private var allChannelRights: List<ChannelRightHolder>? = null

    override fun get() {
        // Both sub-requests share this wrapper, so errors from either side reach mErrorListener
        // through one object.
        val singleErrorListener = SingleErrorListener(mErrorListener)
        val bundledRequestExecutor = BundledRequestExecutor()
        bundledRequestExecutor.add(getRecordingsRequest(singleErrorListener))
        bundledRequestExecutor.add(getAllChannelRightsRequest(singleErrorListener))
        // Builds the page once both requests have completed successfully
        bundledRequestExecutor.set {
            // If either side failed or produced null, its field stays null, no page is built and
            // onSuccess is not called.
            if (allChannelRights != null && recordingList != null) {
                val recordingsPage = factory.create(
                    recordingList,
                    allChannelRights,
                    pageType,
                    folder
                )

                mListener?.onSuccess(recordingsPage)
            }
        }
        bundledRequestExecutor.execute()
    }

    /**
     * Device is read here, when the request is built. Page type and folder are read later, inside
     * the response listener.
     */
    private fun getRecordingsRequest(singleErrorListener: SingleErrorListener): BusinessRequest<RecordingList> {
        return RecordingsRequest()
                .device(device)
                .responseListener { recordingList ->
                    var filteredList = when (pageType) {
                        // Keeps only the subset that matches the page type, for example planned()
                        // for the planned page. Any other type, including null, keeps the whole
                        // list.
                        PageType.RECORDINGS_RECORDED_PAGE -> recordingList?.recorded()
                        PageType.RECORDINGS_PLANNED_PAGE -> recordingList?.planned()
                        PageType.RECORDINGS_CONFLICT_PAGE -> recordingList?.conflicts()
                        PageType.RECORDINGS_EXPIRE_PAGE -> recordingList?.expired()
                        PageType.SEARCH_PAGE -> recordingList?.recordingSearchSort()
                        else -> recordingList
                    }
                    val series = folder?.series
                    // Without a series, the list is grouped by series unless it is the expire page
                    // or is already grouped. With a series, the list is narrowed to that series.
                    filteredList = if (series == null) {
                        if (pageType != PageType.RECORDINGS_EXPIRE_PAGE && filteredList != null && !filteredList.groupedBySeries) {
                            filteredList?.groupedBySeries()
                        } else {
                            filteredList
                        }
                    } else {
                        filteredList?.series(series)
                    }
                    // May store null when the response was null, which blocks the page from being
                    // built.
                    this.recordingList = filteredList
                }
                .failureListener(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        // The original error details are replaced by a fixed box-unreachable
                        // translation key.
                        singleErrorListener.onError(ErrorResponse(TrnKey.ERROR_RECORDING_BOX_UNREACHABLE))
                    }
                })
    }

    private fun getAllChannelRightsRequest(singleErrorListener: SingleErrorListener): Job =
        requestScope.launch {
            // On success the rights land in the field checked by the completion block. An error
            // goes to the shared error listener instead.
            when (val response = AllChannelRightsRequest().execute()) {
                is Response.Success -> allChannelRights = response.data
                is Response.Error -> singleErrorListener.onError(response.error)
            }
        }

    /**
     * Each builder sets one field and returns this, so calls can be chained before get().
     */
    fun pageType(pageType: PageType?): RecordingsPageRequest {
        this.pageType = pageType
        return this
    }

    fun folder(folder: RecordingsFolder?): RecordingsPageRequest {
        this.folder = folder
        return this
    }

    fun device(device: String?): RecordingsPageRequest {
        this.device = device
        return this
    }
}
