/*
 * Contract for a host that holds, shows, hides and clears one filter fragment.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import androidx.fragment.app.Fragment

interface FilterContainer {
    fun setFilterFragment(filterFragment: Fragment)

    fun clearFilterFragment(alterVisibility: Boolean = true)

    fun showFilterFragment()

    fun hideFilterFragment()
}
