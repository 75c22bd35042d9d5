/*
 * Base RecyclerView adapter for one filter list that shares an ActiveFilterObservable with its
 * subclasses. dialogInterface starts null and must be assigned from outside.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import androidx.recyclerview.widget.RecyclerView

abstract class FilterAdapter(
    val title: String,
    val initialPosition: Int,
    protected val activeFilterObservable: ActiveFilterObservable,
    val shouldSelectionBeCentered: Boolean = false,
    val overviewType: FilterOverviewType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dialogInterface: FilterDialogInterface? = null
}
