/*
 * Keeps a stack of filter adapters in a ViewModel. The last adapter pushed is the active one and
 * supplies the title. set replaces the whole stack, add pushes onto it, and the pop methods remove
 * the top entry or cut the stack back to its bottom entry.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import androidx.lifecycle.ViewModel

class FilterViewModel : ViewModel() {
    private val adapters = mutableListOf<FilterAdapter>()
    val activeAdapter: FilterAdapter?
        get() = adapters.lastOrNull()
    val title: String?
        get() = activeAdapter?.title

    fun set(adapter: FilterAdapter?) {
        adapters.clear()
        adapter?.let { adapters.add(it) }
    }

    fun add(adapter: FilterAdapter) {
        adapters.add(adapter)
    }

    fun popAdapter() {
        adapters.removeLastOrNull()
    }

    /**
     * Keeps only the first adapter. An empty stack stays empty.
     */
    fun popAdaptersToRoot() {
        adapters.removeFirstOrNull()?.let { set(it) }
    }
}
