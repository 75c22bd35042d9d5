/*
 * Builds LiveData holders of NetworkResource for search results and fills them by starting a
 * SearchRequest. createSearchObject supplies the holder, and getSearchResult then mutates one
 * fresh resource and posts that same instance each time its state changes: once after the request
 * is started, then again from the success or failure callback. The returned SearchRequest lets the
 * caller cancel the search later.
 */
package com.brarono.tv.androidlib.business.search

import androidx.lifecycle.MutableLiveData

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.search.SearchPage
import com.brarono.tv.androidlib.data.search.SearchResult
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.androidlib.util.AdultManager

class SearchRepository {

    fun createSearchObject(): MutableLiveData<NetworkResource<SearchResult>> {
        val networkResource = NetworkResource<SearchResult>()
        // The resource is both the initial value of the holder and posted once more.
        return MutableLiveData(networkResource).apply {
            postValue(networkResource)
        }
    }

    fun getSearchResult(
        searchPage: SearchPage?,
        searchTerm: String?,
        result: MutableLiveData<NetworkResource<SearchResult>>
    ): SearchRequest? {

        val networkResource = NetworkResource<SearchResult>()
        var searchRequest: SearchRequest? = null

        // A missing page or term yields an error resource and a null request, so callers must
        // handle a null return.
        if (searchPage == null || searchTerm == null) {
            networkResource.setNetworkError()
            result.postValue(networkResource)
            return searchRequest
        }
        val adult = AdultManager.getAdult(searchPage.properties)
        searchRequest = SearchRequest(searchTerm).apply {
            rows(searchPage.rows)
            adult(adult)
            responseListener { searchResult ->
                if (searchResult == null) networkResource.setNetworkError()
                else networkResource.setLoaded(searchResult)
                result.postValue(networkResource)
            }
            failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    networkResource.setError(error)
                    result.postValue(networkResource)
                }
            }).get()
        }
        result.postValue(networkResource)
        return searchRequest
    }

}
