/*
 * Supplies the current search key timeout, read from GlobalSettingsManager on every call.
 */
package com.brarono.andrometv.view.page.page.search

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager

internal object SearchPageFragmentCompanionSEARCHDELAYClosure2 : () -> Long {
    override fun invoke(): Long = GlobalSettingsManager.searchKeyTimeout
}
