/*
 * Keeps one cell view model per view holder. FocusNotifiable pauses every stored model when the
 * window loses focus and resumes them when focus returns.
 */
package com.brarono.andrometv.view.cell.utils

import com.brarono.andrometv.view.cell.Cell
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.common.util.WindowFocusNotifiable

class CellViewModelStorage {
    /**
     * store for viewModels by unique holder
     */
    private val viewModelStorage = mutableMapOf<Cell.ViewHolder, CellViewModel>()

    fun store(viewModel: CellViewModel, key: Cell.ViewHolder) {
        // Overwrites any model already stored for that holder.
        viewModelStorage[key] = viewModel
    }

    fun getViewModel(key: Cell.ViewHolder) = viewModelStorage[key]

    fun deleteViewModel(key: Cell.ViewHolder) = viewModelStorage.remove(key)

    fun all() = viewModelStorage.values.toList()

    /**
     * endBinding runs on each stored model before the map is emptied. deleteViewModel only removes
     * the entry and does not call endBinding.
     */
    fun clear() {
        viewModelStorage.values.forEach { it.endBinding() }
        viewModelStorage.clear()
    }

    interface FocusNotifiable : WindowFocusNotifiable {
        val viewModelStorage: CellViewModelStorage

        override fun lostWindowFocus() {
            // The default WindowFocusNotifiable behaviour runs before the models are paused.
            super.lostWindowFocus()

            // all() returns a copied list, so the loop works on a snapshot of the stored models.
            viewModelStorage.all().forEach { vm ->
                vm.pauseBinding()
            }
        }

        override fun receivedWindowFocus() {
            super.receivedWindowFocus()

            viewModelStorage.all().forEach { vm ->
                vm.resumeBinding()
            }
        }
    }
}
