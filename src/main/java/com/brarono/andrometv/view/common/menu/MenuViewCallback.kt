/*
 * Callbacks through which a menu asks its host to open pages or profile screens, query the shown
 * fragment, or report a load failure.
 */
package com.brarono.andrometv.view.common.menu

import androidx.fragment.app.Fragment

interface MenuViewCallback {
    fun openPage(
        position: Int,
        openSubmenuNavigation: Boolean = true,
        specificSubMenuPosition: Int = -1
    )
    fun openDefaultPage()
    fun currentShownFragment(): Fragment?
    fun recordingsFragmentOpened()
    fun openProfileActivity()
    fun openSwitchProfile()
    fun menuLoadingFailure(errorCode: String)
}
