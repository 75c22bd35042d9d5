/*
 * Returns the host activity's ViewModelStore, scoping view models to the activity. requireActivity
 * throws if the fragment is not attached.
 */
package com.brarono.andrometv.view.page.page.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class SearchPageFragmentSpecialInlinedActivityViewModelsDefaultClosure(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
