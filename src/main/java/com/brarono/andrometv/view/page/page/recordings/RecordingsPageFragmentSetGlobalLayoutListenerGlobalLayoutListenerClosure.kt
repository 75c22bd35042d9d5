/*
 * Runs the given check on every global layout and unregisters itself from the fragment's rowsView
 * once the check returns true.
 */
package com.brarono.andrometv.view.page.page.recordings

import android.view.ViewTreeObserver

class RecordingsPageFragmentSetGlobalLayoutListenerGlobalLayoutListenerClosure internal constructor(
    private val listener: () -> Boolean,
    private val fragment: RecordingsPageFragment
): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (listener.invoke())
            fragment.rowsView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
