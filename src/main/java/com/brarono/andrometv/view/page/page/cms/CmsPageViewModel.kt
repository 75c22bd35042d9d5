/*
 * Loads a single CMS page from the repository as soon as the view model is built and exposes it to
 * the page screen. The scalar getters read whatever the request LiveData holds at the moment they
 * are called. The rows and state streams are mapped from that same request. filterRows merges the
 * loaded rows with the shared filter state, so that when filters are active the content rows give
 * way to one filtered grid that reuses this page's tags and properties.
 */
package com.brarono.andrometv.view.page.page.cms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType
import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.RatingFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.YearFilter
import com.brarono.andrometv.view.page.page.PageViewModel
import com.brarono.tv.androidlib.business.custompage.CustomPageRepository
import com.brarono.tv.androidlib.business.custompage.ribbon.FilteredGridRowFactory
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.androidlib.util.AdultManager

class CmsPageViewModel(pageId: String, private val adultRequired: Boolean) : PageViewModel(PageType.CMS_PAGE) {

    private val repository = CustomPageRepository()
    /**
     * The request starts in the constructor, so every getter below depends on it; adult mode comes
     * from adultRequired, with null passed as the second argument.
     */
    private val requestedPage: LiveData<NetworkResource<CmsPage>> = repository.getCmsPage(pageId, AdultManager.checkPageAdultMode(adultRequired, null))

    /**
     * Each of these getters returns null or its fallback until the request's value carries data,
     * so reading them before loading finishes gives defaults.
     */
    val pageTitle: String?
            get() = requestedPage.value?.data?.title
    override val pageBackground: String?
            get() = requestedPage.value?.data?.backgroundImage
    override val pageData: CustomPage.Data?
            get() = requestedPage.value?.data?.data
    override val pageFocus: FocusType
            get() = requestedPage.value?.data?.focus ?: FocusType.ANY
    override val pageProperties: List<CmsPageProperty>
            get() = requestedPage.value?.data?.properties ?: emptyList()
    override val filters: List<CmsFilterType>?
            get() = requestedPage.value?.data?.filters
    override val categoryTags: List<String>?
            get() = requestedPage.value?.data?.categoryTags
    override val errorMessage: String?
            get() = Translation.getError(requestedPage.value?.errorResponse)

    /**
     * Any state other than LOADED, and a null result from processRows, both produce an empty list,
     * so observers never receive null.
     */
    override val rows: LiveData<List<CmsRow>> = requestedPage.map {
        when (it.state) {
            NetworkResource.State.LOADED -> processRows(it.data?.rows) ?: emptyList()
            else -> emptyList()
        }
    }

    /**
     * Either source triggers a rebuild while reading the other's current value, so a change to the
     * filters or to the rows alone is enough; the initial value is an empty list.
     */
    override val filterRows: LiveData<List<CmsRow>> = MediatorLiveData<List<CmsRow>>(emptyList()).apply {
        addSource(filterViewModel) { value = getFilterRows(rows.value, it) }
        addSource(rows) { value = getFilterRows(it, filterViewModel.value) }
    }

    override val state: LiveData<NetworkResource.State> = requestedPage.map { it.state }

    /**
     * A null list gives empty, and a missing or inactive filter returns the list unchanged. For
     * [BANNER, FILTER, X, BANNER], the result is [BANNER, FILTER, grid].
     */
    internal fun getFilterRows(list: List<CmsRow>?, activeFilterObservable: ActiveFilterObservable?): List<CmsRow> {
        if (list == null) return emptyList()
        if (activeFilterObservable == null) return list
        if (!activeFilterObservable.hasActiveFilters) return list

        val mutableList = mutableListOf<CmsRow>()

        // Leading banner and filter rows are kept; everything after them is replaced by the filtered grid
        list.forEach {
            when(it.type){
                CmsRowType.BANNER -> mutableList.add(it)
                CmsRowType.FILTER -> mutableList.add(it)
                else -> {
                    mutableList.add(createFilteredGridRow(activeFilterObservable))
                    // Returning here drops every later row, including banners after the first
                    // content row.
                    return mutableList
                }
            }
        }

        // Reached only when every row is a banner or filter, so a grid is still appended at the
        // end.
        mutableList.add(createFilteredGridRow(activeFilterObservable))
        return mutableList
    }

    /**
     * The as? casts turn a filter of the wrong type into null; with no category filter, the page's
     * own categoryTags are used.
     */
    private fun createFilteredGridRow(activeFilterObservable: ActiveFilterObservable): CmsRowGrid {
        val categoryFilter = activeFilterObservable.getFilter(Filter.Type.CATEGORY_VOD) as? CategoryFilter
        val yearFilter = activeFilterObservable.getFilter(Filter.Type.YEAR) as? YearFilter
        val ratingFilter = activeFilterObservable.getFilter(Filter.Type.RATING) as? RatingFilter

        val rowFactory = FilteredGridRowFactory()
        val row = rowFactory.tags(categoryFilter?.tagList ?: categoryTags)
            .productionYear(yearFilter?.year)
            .rating(ratingFilter?.rating)
            .adultRequired(adultRequired)
            .build()
        // The grid inherits this page's properties, added to whatever the factory set.
        row.pageProperties += pageProperties

        return row
    }


}
