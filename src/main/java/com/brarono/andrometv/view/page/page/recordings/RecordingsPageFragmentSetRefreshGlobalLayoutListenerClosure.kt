package com.brarono.andrometv.view.page.page.recordings

import android.os.Build

internal class RecordingsPageFragmentSetRefreshGlobalLayoutListenerClosure(
    private val positionBeforeRefresh: Int,
    private val fragment: RecordingsPageFragment
): () -> Boolean {
    override fun invoke(): Boolean {
        // Check if we can still scroll to the item before refresh
        val rowsView = fragment.rowsView
        // With no rows view or adapter the size is 0, so the check fails and the listener waits.
        val adapterSize = if (rowsView != null) rowsView.adapter?.itemCount ?: 0 else 0
        // A false result keeps the listener alive until the rebuilt list reaches the old position.
        if (positionBeforeRefresh < adapterSize) {
            fragment.rowsView?.scrollToPosition(positionBeforeRefresh)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Below Android 8, focus the restored item explicitly after scrolling
                fragment.rowsView?.post {
                    fragment.rowsView?.findViewHolderForAdapterPosition(positionBeforeRefresh)?.itemView?.requestFocus()
                }
            }
            return true
        }
        return false
    }
}
