/*
 * Gives a fragment its host activity's default ViewModelProvider.Factory, looked up on each call;
 * requireActivity throws when the fragment is not attached.
 */
package com.brarono.andrometv.view.page.page

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class PageFragmentSpecialInlinedActivityViewModelsDefaultClosure2(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
