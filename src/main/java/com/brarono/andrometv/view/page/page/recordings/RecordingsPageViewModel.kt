/*
 * Backs a recordings page by loading it for one set-top box device through
 * RecordingsPageRepository. It exposes the page's rows, load state, properties, actions, filters
 * and error text, all read from the single requestedPage LiveData. Loaded rows and changes of the
 * active filter both feed a mediator. A filter change that selects another device reloads the page
 * into that same LiveData. After each load the view model keeps an etag, which lets refreshPage
 * skip a fetch when the cached data is unchanged.
 */
package com.brarono.andrometv.view.page.page.recordings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map

import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType

import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.StbFilter
import com.brarono.andrometv.view.page.page.PageViewModel
import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.business.recordings.RecordingsPageRepository
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.recording.RecordingsPage
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.util.NetworkResource

class RecordingsPageViewModel(
        pageType: PageType?,
        private val folder: RecordingsFolder?,
        private val initialStb: STB?): PageViewModel(pageType) {

    /**
     * A folder's own device takes precedence. When no STB was passed in, the id falls back to the
     * active STB filter through getStb. The value is reassigned only after a refresh has delivered
     * its page.
     */
    private var requestedDevice: String? = if (folder?.device != null) {
        folder.device
    } else if (initialStb == null) {
        getStb()?.id
    } else {
        initialStb.id
    }

    private val repository = RecordingsPageRepository()
    private val requestedPage = repository.getRecordingsPage(pageType, folder, requestedDevice)
    override val pageFocus = FocusType.ANY
    /**
     * Recomputed on every new page value. Rows appear only in the LOADED state, and the etag is
     * then refreshed from RecordingManager's cache for the current device so refreshPage can
     * compare against it. Any other state, or absent rows, yields an empty list.
     */
    override val rows = requestedPage.map { channelResource ->
        when (channelResource.state) {
            NetworkResource.State.LOADED -> {
                eTag = RecordingManager.getCachedEtag(requestedDevice)
                processRows(channelResource.data?.rows) ?: emptyList()
            }
            else -> emptyList()
        }
    }
    /**
     * Rows pass through unchanged. A filter change only calls onFilterChanged, which may reload
     * the page and so re-emit rows here.
     */
    private val filterRowsMediator = MediatorLiveData<List<CmsRow>>().apply {
        addSource(rows) {
            postValue(it)
        }

        addSource(filterViewModel as LiveData<ActiveFilterObservable>) {
            onFilterChanged()
        }
    }
    override val state = requestedPage.map { it.state }
    private var eTag: String? = null

    /**
     * An STB chosen in the active filter wins over the one passed to the constructor; the result
     * is null if neither exists.
     */
    private fun getStb(): STB? {
        val filter = activeFilterObservable?.getFilter(Filter.Type.STB) as? StbFilter
        return filter?.stb ?: initialStb
    }

    override val pageData: CustomPage.Data?
        get() = requestedPage.value?.data?.data

    override val pageProperties: List<CmsPageProperty>
        get() = requestedPage.value?.data?.properties ?: emptyList()

    override val actions: List<ActionType>?
        get() = requestedPage.value?.data?.actions

    override val filters: List<CmsFilterType>?
        get() = requestedPage.value?.data?.filters

    /**
     * This method overrides the base class' [getFilterRows] with rows that also react to changes of the active filter.
     *
     * @return Returns a [LiveData] object containing a [List] of [CmsRow] items.
     */
    override val filterRows: LiveData<List<CmsRow>>
        get() = filterRowsMediator

    override val errorMessage: String?
        get() = Translation.getError(requestedPage.value?.errorResponse)

    fun getRecordings(): RecordingList? {
        return requestedPage.value?.data?.recordings
    }

    /**
     * A public method for refreshing the page data.
     *
     * @param device An optional STB id; defaults to the currently requested device.
     */
    fun refreshPage(device: String? = requestedDevice) {
        // The default device is read at call time. A null etag, as before the first load, never
        // matches, so the page is always fetched.
        if (eTag != null && eTag == RecordingManager.getCachedEtag(device))  {
            // Cached data has the same etag as ours; no api call required.
            return
        }

        // Fetch the page for the given device and publish it
        repository.getRecordingsPage(pageType, folder, device) {
            // The device is switched only when the fetched page arrives, so onFilterChanged keeps
            // comparing against the device of the data being shown.
            requestedDevice = device
            requestedPage.postValue(it)
        }
    }

    private fun onFilterChanged() {
        val device = if (folder?.device != null) {
            folder.device
        } else {
            getStb()?.id
        }

        // For example, with no folder device and requestedDevice already equal to the filter's STB
        // id, nothing is fetched.
        if (device != requestedDevice) {
            refreshPage(device)
        }
    }

}
