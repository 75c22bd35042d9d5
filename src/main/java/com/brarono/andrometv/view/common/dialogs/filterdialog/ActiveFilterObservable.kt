/*
 * Holds at most one active filter per Filter.Type and notifies java.util.Observable observers of
 * each change, synchronously on the calling thread. Filters whose canBeCleared is false survive
 * both clear methods.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import java.util.Observable

class ActiveFilterObservable : Observable() {

    private val activeFilters: MutableMap<Filter.Type, Filter> = mutableMapOf()

    val hasActiveFilters: Boolean
        get() = activeFilters.isNotEmpty()

    val filtersCanBeCleared: Boolean
        get() {
            return if (activeFilters.isEmpty()) {
                false
            } else {
                activeFilters.any { it.value.canBeCleared }
            }
        }

    /**
     * A null filter is ignored and does not remove the entry. A second filter of the same type
     * replaces the first and still notifies.
     */
    fun setFilter(type: Filter.Type, filter: Filter?) {
        if (filter == null) {
            return
        } else {
            activeFilters[type] = filter
            // notifyObservers does nothing unless setChanged is called first.
            setChanged()
            notifyObservers(FilterEvent.FilterChanged(type))
        }
    }

    fun getFilter(type: Filter.Type): Filter? {
        return activeFilters[type]
    }

    fun hasFilter(type: Filter.Type): Boolean {
        return activeFilters.containsKey(type)
    }

    inline fun <reified T : Filter> getFilterAs(type: Filter.Type): T? {
        return getFilter(type) as? T
    }

    fun clearFilter(type: Filter.Type) {
        activeFilters[type]?.let { filter ->
            if (filter.canBeCleared) {
                activeFilters.remove(type)
                setChanged()
                notifyObservers(FilterEvent.FilterChanged(type))
            }
        }
    }

    fun clearFilters() {
        if (hasActiveFilters && filtersCanBeCleared) {
            // Only clearable entries are removed. With one clearable and one fixed filter, the
            // fixed one stays, yet observers still receive AllFiltersCleared.
            activeFilters.entries.removeAll { it.value.canBeCleared }
            setChanged()
            notifyObservers(FilterEvent.AllFiltersCleared)
        }
    }

    interface FilterEvent {
        data class FilterChanged(val type: Filter.Type) : FilterEvent
        data object AllFiltersCleared : FilterEvent
    }
}
