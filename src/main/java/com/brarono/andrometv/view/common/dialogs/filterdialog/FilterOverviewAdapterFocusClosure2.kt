/*
 * Supplies a focus type when invoked: the given one if it is not null, otherwise one derived from
 * the overview adapter's page properties at call time.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import be.brarono.models.FocusType

import com.brarono.tv.androidlib.core.util.FocusTypeUtil

internal class FilterOverviewAdapterFocusClosure2(
    private val focusType: FocusType?,
    private val adapter: FilterOverviewAdapter
) : () -> FocusType {
    override fun invoke(): FocusType = focusType ?: FocusTypeUtil.getFocusPageProperties(adapter.pageProperties)
}
