/*
 * Gives a fragment its host activity's ViewModelStore; requireActivity throws when the fragment is
 * not attached to an activity.
 */
package com.brarono.andrometv.view.page.page

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class PageFragmentSpecialInlinedActivityViewModelsDefaultClosure(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
