/*
 * Builds SearchPageViewModel instances with a page id and an adult flag, set through chained calls
 * before the provider calls create. Without those calls, the defaults are an empty id and false.
 */
package com.brarono.andrometv.view.page.page.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SearchPageViewModelFactory: ViewModelProvider.Factory {
    private var pageId: String = ""
    private var adultRequired: Boolean = false

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts SearchPageViewModel or any of its supertypes; other classes throw.
        return if (modelClass.isAssignableFrom(SearchPageViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            SearchPageViewModel(pageId, adultRequired) as T
        } else throw IllegalArgumentException("Unknown ViewModel class")
    }

    fun pageId(pageId: String): SearchPageViewModelFactory {
        this.pageId = pageId
        return this
    }

    fun adultRequired(adultRequired: Boolean): SearchPageViewModelFactory {
        this.adultRequired = adultRequired
        return this
    }
}
