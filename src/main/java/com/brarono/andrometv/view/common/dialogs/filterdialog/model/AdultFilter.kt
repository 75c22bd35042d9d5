/*
 * A filter entry for adult mode, marked as one the user cannot clear.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.model

class AdultFilter(val inAdultMode: Boolean) : Filter() {
    override val canBeCleared = false
    override val type = Filter.Type.ADULT
}
