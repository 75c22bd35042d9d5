/*
 * Loads one list page from the repository when the model is built and derives the rows, load
 * state, channels and page metadata from that single request. A mediator recomputes the filtered
 * rows whenever the filter view model or the loaded rows change. When no filter is active, it
 * passes the rows through unchanged. When genre or accessibility filters apply without a chosen
 * channel, an EPG channel lookup runs in a coroutine before the rows are narrowed; otherwise
 * filtering happens at once. Each recompute cancels any lookup still running from the previous
 * one.
 */
package com.brarono.andrometv.view.page.page.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import be.brarono.models.AccessibilityOption
import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType

import com.brarono.andrometv.view.common.dialogs.filterdialog.model.AccessibilityFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.ChannelFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.DateFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.page.page.PageViewModel
import com.brarono.tv.androidlib.business.epg.FilteredListRowFactory
import com.brarono.tv.androidlib.business.epg.ListPageRepository
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.epg.EpgFilter
import com.brarono.tv.androidlib.data.epg.ListPage
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.androidlib.repository.epg.EpgRepository

import java.time.Instant

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ListPageViewModel(
    pageId: String,
    private val replay: Boolean
) : PageViewModel(PageType.LIST_PAGE) {

    private val repository = ListPageRepository()

    /**
     * The request is made once, during construction, so pageId and replay stay fixed for the life
     * of this model and every property below reads from it.
     */
    private val requestedPage: MutableLiveData<NetworkResource<ListPage>> =
        repository.getListPage(pageId, replay)

    /**
     * Rows stay empty in every state except LOADED, and a null result from processRows also
     * becomes an empty list.
     */
    override val rows: LiveData<List<CmsRow>> = requestedPage.map {
        when (it.state) {
            NetworkResource.State.LOADED -> processRows(it.data?.rows) ?: listOf()
            else -> listOf()
        }
    }

    internal val filterRowsMediator = MediatorLiveData<List<CmsRow>>()
    private var filterJob: Job? = null
    override val state: LiveData<NetworkResource.State> = requestedPage.map { it.state }
    val channels: LiveData<List<TVChannel>> = requestedPage.map { it.data?.channels ?: listOf() }

    /**
     * Both sources call the same recompute, so either a filter change or a rows update posts a
     * fresh filtered list; rows is declared above, so it is already set when this block runs.
     */
    init {
        filterRowsMediator.addSource(filterViewModel) { filterRows() }
        filterRowsMediator.addSource(rows) { filterRows() }
    }

    /**
     * These getters read the request's current value, so until the page arrives they give null,
     * FUTURE focus or an empty list.
     */
    override val pageData: CustomPage.Data? get() = requestedPage.value?.data?.data

    override val pageFocus: FocusType get() = requestedPage.value?.data?.focus ?: FocusType.FUTURE

    override val pageProperties: List<CmsPageProperty> get() =
        requestedPage.value?.data?.properties ?: listOf()

    override val filters: List<CmsFilterType>? get() = requestedPage.value?.data?.filters

    override val filterRows: LiveData<List<CmsRow>> get() = filterRowsMediator

    override val errorMessage: String? get() =
        Translation.getError(requestedPage.value?.errorResponse, TrnKey.ERROR_FILTER_NO_RESULTS)

    /**
     * Cancels the previous lookup first, then either passes rows through, filters them right away,
     * or starts an async channel lookup before filtering.
     */
    private fun filterRows() {
        filterJob?.cancel()
        val hasActiveFilter = filterViewModel.value?.hasActiveFilters
        val currentRows = rows.value
        // A null flag counts as no active filter, and null rows are posted as an empty list.
        if (hasActiveFilter != true || currentRows.isNullOrEmpty()) {
            filterRowsMediator.postValue(currentRows ?: listOf())
            return
        }

        val date = getActiveFilterAsType<DateFilter>(Filter.Type.DATE)?.date
        val channel = getActiveFilterAsType<ChannelFilter>(Filter.Type.CHANNEL)?.channel
        // Without a category filter, the inherited categoryTags are used as the genre list.
        val genreTagList =
            getActiveFilterAsType<CategoryFilter>(Filter.Type.CATEGORY_EPG)?.tagList
                ?: categoryTags

        val accessibility =
            getActiveFilterAsType<AccessibilityFilter>(Filter.Type.ACCESSIBILITY)?.accessibility

        // The channel lookup is only needed when no single channel is chosen but a genre or
        // accessibility filter narrows the channels; otherwise the rows can be filtered at once.
        if (channel == null && !EpgFilter.noFilterActive(genreTagList, accessibility)) {
            val interval = DateUtil.convertSelectedDayFilterToInterval(date, replay)
            // Look up the channels matching the genre/accessibility filters for the selected day
            filterJob = viewModelScope.launch {
                // On failure getOrNull gives null, and with channel also null, createFilteredRows
                // keeps every row without narrowing by channel.
                val channelIds =
                    EpgRepository.getInstance().filterChannels(
                        genreTagList,
                        accessibility,
                        interval.first,
                        interval.second
                    )
                        .getOrNull()

                filterRowsMediator.postValue(
                    createFilteredRows(
                        currentRows,
                        date,
                        null,
                        channelIds,
                        accessibility,
                        genreTagList
                    )
                )
            }
        } else {
            filterRowsMediator.postValue(
                createFilteredRows(
                    currentRows,
                    date,
                    channel,
                    null,
                    accessibility,
                    genreTagList
                )
            )
        }
    }

    /**
     * Returns null when no filter of that type is set or when it is not an instance of T.
     */
    private inline fun <reified T : Filter> getActiveFilterAsType(type: Filter.Type): T? =
        activeFilterObservable?.getFilter(type) as? T

    private fun createFilteredRows(
        rows: List<CmsRow>,
        date: Instant?,
        channel: TVChannel?,
        channelIds: List<String>?,
        accessibility: AccessibilityOption?,
        categoryTags: List<String>?
    ): List<CmsRow> = when {
        // A channel with no date switches to a week view: one row per day from createWeek for that
        // channel, with the page's own rows dropped.
        date == null && channel != null -> DateUtil.createWeek(replay).map {
            createFilteredRow(
                null,
                it,
                channel,
                categoryTags,
                accessibility,
                true
            )
        }.let { processRows(it) } ?: listOf()
        else -> (if (channel == null && channelIds == null) rows else rows.filter {
            when {
                it !is CmsRowScheduleRibbon -> true
                channel?.id == it.channel?.id -> true
                channelIds == null -> false
                else -> channelIds.contains(it.channel?.id)
            }
        }).map {
            // Each kept ribbon is rebuilt with the date and filters and weekView false.
            when (it) {
                is CmsRowScheduleRibbon -> createFilteredRow(
                    it,
                    date,
                    channel,
                    categoryTags,
                    accessibility,
                    false
                )
                else -> it
            }
        }
    }

    /**
     * Row is null in week view, where the factory builds the row from channel and date alone.
     */
    private fun createFilteredRow(
        row: CmsRowScheduleRibbon?,
        date: Instant?,
        channel: TVChannel?,
        categoryTags: List<String>?,
        accessibility: AccessibilityOption?,
        weekView: Boolean
    ): CmsRow =
        FilteredListRowFactory(
            channel,
            date,
            pageProperties,
            replay,
            row,
            categoryTags,
            accessibility,
            weekView
        ).build()

}
