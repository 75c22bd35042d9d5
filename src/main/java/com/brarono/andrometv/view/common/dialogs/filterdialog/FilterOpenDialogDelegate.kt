/*
 * Callbacks for showing the filter dialog or opening it with a given filter adapter.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

interface FilterOpenDialogDelegate {
    fun showFilterDialog()
    fun openFilterDialogWithAdapter(adapter: FilterAdapter)
}
