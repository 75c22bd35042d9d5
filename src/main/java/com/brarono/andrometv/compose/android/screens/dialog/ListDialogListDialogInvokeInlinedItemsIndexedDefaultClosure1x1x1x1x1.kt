package com.brarono.andrometv.compose.android.screens.dialog

// Maps a list index to the caller-supplied key of the item at that index.
class ListDialogListDialogInvokeInlinedItemsIndexedDefaultClosure1x1x1x1x1(
    private val key: (Int, String) -> Any,
    private val items: List<String>,
) :
    (Int) -> Any {
    /**
     * The index must be within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
