/*
 * A filter entry that holds a single year value.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.model

class YearFilter(val year: Int) : Filter() {
    override val type = Filter.Type.YEAR
}
