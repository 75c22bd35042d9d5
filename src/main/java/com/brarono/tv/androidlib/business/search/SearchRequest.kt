/*
 * Runs one search against the repository in a main-thread coroutine scope and reports a
 * SearchResult through the listeners inherited from BusinessRequest. Callers set rows, adult and
 * completions through chained setters, then call get(), and cancel() stops the launched job. When
 * any hit is a recording, a RecordingsRequest is chained so the factory can build the result with
 * recording data.
 */
package com.brarono.tv.androidlib.business.search

import be.brarono.models.Adult
import be.brarono.models.SearchType

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.data.custompage.search.SearchRow
import com.brarono.tv.androidlib.data.search.SearchResult
import com.brarono.tv.androidlib.data.search.SearchResultFactory
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.search.SearchRepository as RepoSearchRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchRequest(private val searchTerm: String) : BusinessRequest<SearchResult>() {

    private val factory = SearchResultFactory()
    private val requestScope: CoroutineScope = ThreadHelper.provideMainScope()
    private val searchRepository = RepoSearchRepository.instance
    private var currentRequestJob: Job? = null
    private var rows = listOf<SearchRow>()
    private var adult = Adult.FALSE
    private var completions = true

    override fun get() {
        // Settings are snapshot before launching, so setter calls made after get() do not change
        // the running search.
        val rowsCopy = rows
        val adultCopy = adult
        val completionsCopy = completions
        // Each get() replaces the stored job, so cancel() reaches only the most recent launch.
        currentRequestJob = requestScope.launch {
            when (val response = searchRepository.search(
                term = searchTerm,
                adult = adultCopy,
                completions = completionsCopy,
                type = rowsCopy.map { it.searchType }
            )) {
                is Response.Success -> {
                    // A single RECORDING hit is enough to take the recordings path; otherwise the
                    // result is built straight from the page.
                    when {
                        response.data.results.any {
                            it.type == SearchType.RECORDING
                        } -> RecordingsRequest().apply {
                            responseListener { recordings ->
                                val result = factory.create(
                                    searchTerm = searchTerm,
                                    page = response.data,
                                    rows = rowsCopy,
                                    recordings = recordings
                                )
                                this@SearchRequest.mListener?.onSuccess(result)
                            }
                            // Recording failures go to this request's own error listener, so the
                            // caller sees them as a search failure.
                            failureListener(this@SearchRequest.mErrorListener)
                        }.get()
                        else -> {
                            val result = factory.create(
                                searchTerm = searchTerm,
                                page = response.data,
                                rows = rowsCopy
                            )
                            mListener?.onSuccess(result)
                        }
                    }
                }
                is Response.Error -> {
                    // Repository errors skip the factory and go straight to the error listener.
                    mErrorListener.onError(response.error)
                }
            }
        }
    }

    fun cancel() {
        // Clearing the field makes a repeated cancel() a no-op until the next get().
        currentRequestJob?.cancel()
        currentRequestJob = null
    }

    fun adult(adult: Adult): SearchRequest {
        this.adult = adult
        return this
    }

    fun completions(completions: Boolean): SearchRequest {
        this.completions = completions
        return this
    }

    fun rows(rows: List<SearchRow>): SearchRequest {
        this.rows = rows
        return this
    }
}
