/*
 * Binds one fixed tab to a selection callback as a no-argument function, so each invoke reports
 * that tab through onTabSelected.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import com.brarono.andrometv.view.model.detail.tabs.DetailTabType

internal class DetailBottomSectionDetailBottomSectionClosure2x1x1x1x1(val onTabSelected: (DetailTabType) -> Unit, val tab: DetailTabType): () -> Unit {
    override fun invoke() = onTabSelected(tab)
}
