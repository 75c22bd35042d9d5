/*
 * Backs the reminders page. At construction it asks RemindersPageRepository once for a LiveData of
 * the page, then derives rows, state and page details from that LiveData's current value.
 * refreshPage puts an empty NetworkResource into that LiveData and starts a new load, whose
 * callback posts the result. Observers of rows and state therefore see the reset and then the
 * reloaded page.
 */
package com.brarono.andrometv.view.page.page.reminders

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType
import com.brarono.andrometv.view.page.page.PageViewModel
import com.brarono.tv.androidlib.business.history.RemindersPageRepository
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.history.RemindersPage
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.util.NetworkResource

class RemindersPageViewModel : PageViewModel(PageType.REMINDERS_PAGE) {
    private val repository = RemindersPageRepository()
    /**
     * refreshPage reuses this same LiveData, so the mapped rows and state stay connected after a
     * refresh.
     */
    private val requestedPage = repository.getRemindersPage()

    override val pageFocus = FocusType.FUTURE
    override val rows = requestedPage.map {
        when (it.state) {
            // Rows appear only in the LOADED state. Null page data or a null result from
            // processRows also gives an empty list.
            NetworkResource.State.LOADED -> processRows(it.data?.rows) ?: emptyList()
            else -> emptyList()
        }
    }
    override val filters: List<CmsFilterType> = emptyList()
    /**
     * The page has no filters, so no value is ever set here.
     */
    override val filterRows: LiveData<List<CmsRow>> = MutableLiveData<List<CmsRow>>()
    override val state = requestedPage.map { it.state }

    /**
     * These getters read the latest value, so they give null or an empty list until a page has
     * loaded.
     */
    override val pageData: CustomPage.Data?
        get() = requestedPage.value?.data?.data

    override val pageProperties: List<CmsPageProperty>
        get() = requestedPage.value?.data?.properties ?: emptyList()

    override val errorMessage: String?
        get() = Translation.getError(requestedPage.value?.errorResponse)

    fun refreshPage() {
        // postValue applies values on the main thread. If the result is posted before the reset
        // has been dispatched, observers see only the result.
        requestedPage.postValue(NetworkResource())
        repository.getRemindersPage {
            requestedPage.postValue(it)
        }
    }
}
