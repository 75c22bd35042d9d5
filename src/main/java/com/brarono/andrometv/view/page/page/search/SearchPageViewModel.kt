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
    private val customSearchPage = customSearchPageRepository.getSearchPage(pageId, AdultManager.checkPageAdultMode(adultRequired, null))
    private val searchRepository = SearchRepository()
    private var searchResult = searchRepository.createSearchObject()
    private var currentSearchRequest: SearchRequest? = null
    // Serializes cancelling and replacing the current search request
    private var currentSearchMutex = Mutex()
    private val customSearchPageLoaded = customSearchPage.map {
        when (it.state) {
            NetworkResource.State.LOADED -> {
                it.data?.rows ?: emptyList()
            }
            else -> {
                emptyList()
            }
        }
    }
    private val results = searchResult.map {
        when (it.state) {
            NetworkResource.State.LOADED -> {
                it.data
            }
            else -> {
                null
            }
        }
    }
    private val stateCmsPage = customSearchPage.map {
        it.state
    }
    private val stateSearchResult = searchResult.map {
        it.state
    }
    private val favorites = FavoriteManager.getAllFavorites()

    fun getPageBackground(): String? {
        return customSearchPage.value?.data?.backgroundImage
    }

    fun getErrorMessage(): String? {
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
            if (stateCmsPage.value != NetworkResource.State.ERROR) {
                val resource = NetworkResource<SearchResult>()
                resource.setLoaded(SearchResult(emptyList()))
                searchResult.postValue(resource)
            }
        }
    }

    fun getPageData(): CustomPage.Data? {
        return customSearchPage.value?.data?.data
    }

    fun getCustomSearchPageLoaded(): LiveData<List<SearchRow>> {
        return customSearchPageLoaded
    }

    fun getFavorites(): LiveData<List<FavoriteElement>> {
        return favorites
    }

    fun getResults(): LiveData<SearchResult?> {
        return results
    }

    fun getStateCmsPage(): LiveData<NetworkResource.State> {
        return stateCmsPage
    }

    fun getStateSearchResult(): LiveData<NetworkResource.State> {
        return stateSearchResult
    }
}
