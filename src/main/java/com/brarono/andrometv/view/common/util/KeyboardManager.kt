/*
 * Shows or hides the soft keyboard through the InputMethodManager of a view's context.
 */
package com.brarono.andrometv.view.common.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard for a view. */
object KeyboardManager {

    fun showKeyboard(view: View) {
        inputMethodManager(view)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyBoard(view: View) {
        inputMethodManager(view)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * This returns null when the service is missing or has another type, and then show and hide do
     * nothing.
     */
    private fun inputMethodManager(view: View) =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
