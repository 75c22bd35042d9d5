package com.brarono.tv.androidlib.data.menu

/**
 * Receives the menu items and a navStackCompatible flag on each update.
 */
interface MenuUpdateListener {
    /**
     * Invoked when the menu is updated.
     */
    fun menuUpdated(updatedMenu: List<MenuItem>, navStackCompatible: Boolean)
}
