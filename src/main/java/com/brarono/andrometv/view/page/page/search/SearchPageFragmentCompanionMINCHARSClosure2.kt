/*
 * Supplies the current minimum search character count, read from GlobalSettingsManager on every
 * call.
 */
package com.brarono.andrometv.view.page.page.search

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager

internal object SearchPageFragmentCompanionMINCHARSClosure2 : () -> Int {
    override fun invoke(): Int = GlobalSettingsManager.searchMinChars
}
