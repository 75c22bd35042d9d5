/*
 * Loads a search page description and runs searches against it, exposing both through LiveData for
 * the screen. The page resource is fetched once, when the view model is built. Every search and
 * every clear goes to one shared result holder, which the result and state LiveData below map
 * from. A mutex makes sure each new or cleared request first cancels the previous one. The error
 * message comes from the page until it has loaded, and from the search after that.
 */
package com.brarono.andrometv.view.page.page.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import be.brarono.models.FavoriteElement

import com.brarono.tv.androidlib.business.custompage.CustomPageRepository
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.search.SearchRepository
import com.brarono.tv.androidlib.business.search.SearchRequest
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.search.SearchRow
import com.brarono.tv.androidlib.data.search.SearchResult
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.androidlib.util.AdultManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SearchPageViewModel(
    pageId: String,
    adultRequired: Boolean
) : ViewModel() {
    private val customSearchPageRepository = CustomPageRepository()
    /**
     * Adult mode is resolved once, from adultRequired, when the view model is created.
     */
    private val customSearchPage = customSearchPageRepository.getSearchPage(pageId, AdultManager.checkPageAdultMode(adultRequired, null))
    private val searchRepository = SearchRepository()
    /**
     * The single holder that every search request and clearSearch write into, so results and
     * stateSearchResult keep observing one source.
     */
    private var searchResult = searchRepository.createSearchObject()
    private var currentSearchRequest: SearchRequest? = null
    // Serializes cancelling and replacing the current search request
    private var currentSearchMutex = Mutex()
    /**
     * Any state other than LOADED, or a loaded resource with no data, maps to an empty row list.
     */
    val customSearchPageLoaded: LiveData<List<SearchRow>> = customSearchPage.map {
        when (it.state) {
            NetworkResource.State.LOADED -> {
                it.data?.rows ?: emptyList()
            }
            else -> {
                emptyList()
            }
        }
    }
    /**
     * Null both while loading and on failure; stateSearchResult tells these cases apart.
     */
    val results: LiveData<SearchResult?> = searchResult.map {
        when (it.state) {
            NetworkResource.State.LOADED -> {
                it.data
            }
            else -> {
                null
            }
        }
    }
    val stateCmsPage: LiveData<NetworkResource.State> = customSearchPage.map {
        it.state
    }
    val stateSearchResult: LiveData<NetworkResource.State> = searchResult.map {
        it.state
    }
    val favorites: LiveData<List<FavoriteElement>> = FavoriteManager.getAllFavorites()

    /**
     * Reads the current value without observing it, so it is null until the page resource holds
     * data.
     */
    val pageBackground: String?
        get() = customSearchPage.value?.data?.backgroundImage

    /**
     * Until the page is LOADED (loading, failed or not yet set), its own error is used; once it is
     * LOADED, the search resource's error is used, e.g. page LOADED and search ERROR translates
     * the search error.
     */
    val errorMessage: String? get() {
        val errorResponse = when (customSearchPage.value?.state) {
            NetworkResource.State.LOADED -> {
                searchResult.value
            }
            else -> {
                customSearchPage.value
            }
        }
        return Translation.getError(errorResponse?.errorResponse)
    }

    /**
     * The lock cancels the previous request before storing the new one, so two quick calls never
     * leave two tracked requests; the page data passed is null if the page has not loaded yet.
     */
    fun search(searchTerm: String) {
        viewModelScope.launch(Dispatchers.IO) {
            currentSearchMutex.withLock {
                currentSearchRequest?.cancel()
                currentSearchRequest = searchRepository.getSearchResult(customSearchPage.value?.data, searchTerm, searchResult)
            }
        }
    }

    fun clearSearch() {
        viewModelScope.launch(Dispatchers.IO) {
            currentSearchMutex.withLock {
                currentSearchRequest?.cancel()
                currentSearchRequest = null
            }
            // Posts a loaded empty result so the list clears, unless the page itself failed;
            // postValue is used because this runs on an IO thread.
            if (stateCmsPage.value != NetworkResource.State.ERROR) {
                val resource = NetworkResource<SearchResult>()
                resource.setLoaded(SearchResult(emptyList()))
                searchResult.postValue(resource)
            }
        }
    }

    val pageData: CustomPage.Data?
        get() = customSearchPage.value?.data?.data
}
