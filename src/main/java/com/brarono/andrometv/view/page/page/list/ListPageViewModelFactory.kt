/*
 * Builds ListPageViewModel instances from the given page id and replay flag when ViewModelProvider
 * asks for one.
 */
package com.brarono.andrometv.view.page.page.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ListPageViewModelFactory(
    private val pageId: String,
    private val replay: Boolean
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(ListPageViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            ListPageViewModel(pageId, replay) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
}
