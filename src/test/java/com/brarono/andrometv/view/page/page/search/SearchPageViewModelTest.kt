/*
 * Starts the local backend and the app, then drives SearchPageViewModel. It waits for the search
 * CMS page to load, searches for a term, and checks both the request the server received and the
 * rows of the result. The suggestions, title and ids expected are those the test backend answers
 * with.
 */
package com.brarono.andrometv.view.page.page.search

import androidx.lifecycle.Observer
import backend.AppStart
import backend.BackendServer
import be.brarono.models.SearchType
import brarono.be.nebula.jobs.leaveNoSession
import com.brarono.tv.androidlib.data.custompage.search.SearchGrid
import com.brarono.tv.androidlib.data.custompage.search.SearchSuggestionsRow
import com.brarono.tv.androidlib.data.search.SearchResult
import com.brarono.tv.androidlib.data.util.NetworkResource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search page model loads the search page, then turns a query into a suggestions row and result rows. */
@RunWith(RobolectricTestRunner::class)
class SearchPageViewModelTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppStart.backend()
        AppStart.launch()
    }

    @After
    fun stop() {
        server.stop()
        leaveNoSession()
    }

    @Test
    fun aQueryGivesSuggestionsAndTheResultsOfThePageRows() {
        val viewModel = SearchPageViewModel("search", false)
        val results = mutableListOf<SearchResult?>()
        // Keeps every value results emits, null included, so the test can wait for the first
        // non-null one.
        val observer = Observer<SearchResult?> { results += it }
        viewModel.results.observeForever(observer)
        // Observed so the page state updates; the search waits for LOADED, since the grid's title
        // comes from the page's rows.
        viewModel.stateCmsPage.observeForever { }
        AppStart.settle(10_000) { viewModel.stateCmsPage.value == NetworkResource.State.LOADED }

        viewModel.search("orbit")
        AppStart.settle(10_000) { results.lastOrNull() != null }
        // Removed so no later emissions are collected once the test has its result.
        viewModel.results.removeObserver(observer)

        // server.requests holds each request the backend received; the failure message shows them
        // all.
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /search/v3/search") && "term=orbit" in it })
        val rows = results.last()!!.rows
        // The first row holds the suggestions for the term.
        assertEquals(listOf("orbit", "orbit season 1"), (rows[0] as SearchSuggestionsRow).suggestions)
        // one row of results: shown as a grid, titled after the page's row of that type
        val grid = rows[1] as SearchGrid
        assertEquals(SearchType.VOD, grid.searchType)
        assertEquals("On demand", grid.title)
        assertEquals(listOf("vod-series-1"), grid.initialData?.items?.map { it.asset.id })
        // Exactly two rows: the suggestions and one grid of results.
        assertEquals(2, rows.size)
    }
}
