/*
 * A filter entry that holds a single date as an Instant.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.model

import java.time.Instant

class DateFilter(val date: Instant) : Filter() {
    override val type = Filter.Type.DATE
}
