/*
 * A filter entry that holds one accessibility option and is shown by the accessibility view
 * holder.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.model

import be.brarono.models.AccessibilityOption

class AccessibilityFilter(val accessibility: AccessibilityOption) : Filter() {
    override val type = Filter.Type.ACCESSIBILITY
}
