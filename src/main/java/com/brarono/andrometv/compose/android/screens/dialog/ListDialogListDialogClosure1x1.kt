/*
 * Composes the title via ListTitle, then a LazyColumn with one ListItem per string, marking the
 * row matching the selected index and passing a clicked row's text and index to the callback.
 */
package com.brarono.andrometv.compose.android.screens.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import kotlinx.collections.immutable.ImmutableList

internal class ListDialogListDialogClosure1x1(
    private val title: String?,
    private val items: ImmutableList<String>,
    private val selectedItemIndex: Int?,
    private val onItemSelected: (String, Int) -> Unit,
) : @Composable ((ColumnScope) -> Unit) {
    @Composable
    override fun invoke(scope: ColumnScope) {
        ListTitle(text = title)
        LazyColumn {
            // A null selectedItemIndex equals no index, so then no row is marked selected.
            itemsIndexed(items) { index, item ->
                ListItem(
                    text = item,
                    selected = index == selectedItemIndex,
                    onClick = { onItemSelected(item, index) },
                )
            }
        }
    }
}
