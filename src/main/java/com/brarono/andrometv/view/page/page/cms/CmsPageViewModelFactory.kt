/*
 * Builder-style factory: chain pageId and adultRequired before the provider calls create. Unset
 * values default to an empty id and false.
 */
package com.brarono.andrometv.view.page.page.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CmsPageViewModelFactory: ViewModelProvider.Factory {

    private var pageId = ""
    private var adultRequired = false

    /**
     * Any class other than CmsPageViewModel or its supertypes throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(CmsPageViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            CmsPageViewModel(pageId, adultRequired) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    fun pageId(pageId: String) = apply { this.pageId = pageId }

    fun adultRequired(adultRequired: Boolean) = apply { this.adultRequired = adultRequired }

}
