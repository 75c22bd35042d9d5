/*
 * Callbacks that adapters use to open deeper pages or report selections.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

interface FilterDialogInterface {
    fun openSubdialogWithAdapter(adapter: FilterAdapter)
    fun onFilterSelected()
}
