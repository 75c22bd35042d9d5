/*
 * Contract for views that report search text changes to a listener and accept search terms to
 * schedule.
 */
package com.brarono.andrometv.view.common.interfaces

interface Searchable {
    fun setOnSearchChangedListener(listener: (String) -> Unit)
    fun scheduleSearch(searchTerm: String)
}
