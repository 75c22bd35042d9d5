/*
 * Builds the search page content from a SearchResponse: a suggestions row first when there are
 * completions, then one row per result type. Results are reordered to follow the given rows, and
 * result types with no matching row are dropped. The number of non-empty results decides whether
 * each result becomes a SearchGrid or a SearchRow. Recordings take their data from the optional
 * RecordingList and get no follow-up request. All other types get a RibbonRequest that fetches
 * more items for the same search term. No state is kept between calls.
 */
package com.brarono.tv.androidlib.data.search

import be.brarono.models.FocusType
import be.brarono.models.SearchElementList
import be.brarono.models.SearchResponse
import be.brarono.models.SearchType

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.ribbon.SearchCallFactory
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDataFactory
import com.brarono.tv.androidlib.data.custompage.search.SearchGrid
import com.brarono.tv.androidlib.data.custompage.search.SearchRow
import com.brarono.tv.androidlib.data.custompage.search.SearchSuggestionsRow
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.RecordingsPageFactory
import com.brarono.tv.androidlib.repository.profile.ProfileRepository

class SearchResultFactory {

    /**
     * Converts a SearchResponse into a SearchResult, ordered by the given rows.
     */
    fun create(searchTerm: String, page: SearchResponse, rows: List<SearchRow>, recordings: RecordingList? = null): SearchResult {
        return convert(searchTerm, page, rows, recordings)
    }

    private fun convert(searchTerm: String, page: SearchResponse, rows: List<SearchRow>, recordingsList: RecordingList?): SearchResult {
        val newRows: MutableList<CmsRow> = mutableListOf()
        // Null completions become an empty list, so the suggestions row is left out when the
        // response has none.
        val searchSuggestions = getSearchCompletions(searchTerm, page.completions)

        // creates the suggestions list
        if (searchSuggestions.suggestions.isNotEmpty()) {
            newRows.add(searchSuggestions)
        }

        // create the rows for the search result
        val sortedResults = getSortedResults(rows, page.results)
        // Counted over the unsorted response, including types without a row. For example, LINEAR
        // with 5 items and REPLAY with none gives 1, so every kept result is laid out as a grid.
        val hasOneRow = amountResults(page.results) == 1
        // Copying the response with the sorted results makes the loop below emit rows in the
        // configured order.
        newRows.addAll(searchResponseToCmsRows(page.copy(results = sortedResults), rows, recordingsList, hasOneRow, searchTerm))

        return SearchResult(newRows)
    }

    /**
     * Converts SearchResponse into CmsRow to fill the search page
     */
    private fun searchResponseToCmsRows(response: SearchResponse, rows: List<SearchRow>, recordingsList: RecordingList?, hasOneRow: Boolean, searchTerm: String): List<CmsRow> {
        val cmsRows: MutableList<CmsRow> = mutableListOf()

        for(result in response.results) {
            // the row which has information about focus/properties/title etc
            val row = rows.firstOrNull { it.searchType == result.type }

            val type = result.type

            // From convert, every result has a matching row because getSortedResults kept only
            // those, so the empty-title fallback applies only to other inputs.
            val title = row?.title ?: ""
            val properties = row?.properties
            val focusType = getFocus(result.type)
            val isRecording = result.type == SearchType.RECORDING

            // for recordings the data is shown differently
            val initialData: RibbonData? = if (isRecording) {
                // Without a RecordingList the recording row is built from an empty element list.
                val elements = recordingsList?.getSearchResults(result) ?: emptyList()
                RecordingsPageFactory().convert(elements, false, PageType.SEARCH_PAGE)
            } else {
                RibbonDataFactory().create(result.elements)
            }

            // create the call for children
            val request = if (!isRecording) {
                // The request carries the term, type, platform and the profile's catalog id so
                // that further items can be fetched for this row.
                RibbonRequest(SearchCallFactory(searchTerm, type, EnvironmentConfig.platform, ProfileRepository.instance.getCatalogId()))
            } else {
                null
            }

            val rowColumn = if (hasOneRow) {
                val grid = SearchGrid(result.type)
                grid.title = title
                grid.properties = properties ?: grid.properties
                grid.focus = focusType
                grid.initialData = initialData
                grid.request = request
                grid
            } else {
                val r = SearchRow(result.type)
                r.title = title
                r.properties = properties ?: r.properties
                r.focus = focusType
                r.initialData = initialData
                r.request = request
                r
            }

            cmsRows.add(rowColumn as CmsRow)
        }

        return cmsRows
    }

    /**
     * Sorts the search element lists in the order of the given rows, dropping the ones without a row
     */
    private fun getSortedResults(rows: List<SearchRow>, results: List<SearchElementList>): List<SearchElementList> {
        // Output follows the order of rows. For example, rows [VOD, LINEAR] and results [LINEAR,
        // REPLAY, VOD] give [VOD, LINEAR]. A type listed twice in rows adds its result twice.
        val resultsNew: MutableList<SearchElementList> = mutableListOf()
        rows.forEach { row ->
            results.find { it.type == row.searchType }
                    ?.also { resultsNew.add(it) }
        }
        return resultsNew
    }

    private fun getFocus(type: SearchType): FocusType {
        return when(type) {
            // Linear results focus on future items and replay results on past ones; every other
            // type accepts any.
            SearchType.LINEAR -> FocusType.FUTURE
            SearchType.REPLAY -> FocusType.PAST
            else -> FocusType.ANY
        }
    }

   private fun amountResults(results: List<SearchElementList>): Int {
        // A result counts only when its items list is neither null nor empty.
        return results.filter { !it.elements.items.isNullOrEmpty() }.count()
    }

    private fun getSearchCompletions(searchTerm: String, completions: List<String>?): SearchSuggestionsRow {
        return SearchSuggestionsRow(searchTerm, completions ?: emptyList())
    }
}
