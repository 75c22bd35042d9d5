package com.brarono.andrometv.compose.android.components

import androidx.compose.runtime.MutableIntState

// Selects the tab at index, but only when it differs from the current one and the callback accepts it.
internal class TopMenuBarTopMenuBarClosure1x2x1x1x1(
        private val index: Int,
        private val onSelectedTabChange: (index: Int) -> Boolean,
        private val selectedTabIndex: MutableIntState,
        ) : () -> Unit {
    override fun invoke() {
        // Reselecting the current tab does nothing and never calls the callback.
        if (selectedTabIndex.intValue != index) {
            // The callback can refuse the change; returning false keeps the old tab selected.
            if (onSelectedTabChange(index)) {
                selectedTabIndex.intValue = index
            }
        }
    }
}
