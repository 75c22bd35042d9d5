/*
 * Holds a menu's id, items and optional eTag, plus a menuUpdated flag that starts false and is set
 * outside the constructor; fromMenu builds one from a Menu by converting each item.
 */
package com.brarono.tv.androidlib.data.menu

import be.brarono.models.Menu
import com.brarono.tv.androidlib.data.page.PageType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MenuResponse(
    val id: String,
    var items: List<MenuItem>,
    var eTag: String? = null
) {
    /**
     * Whether this menu response marks an updated menu.
     */
    var menuUpdated: Boolean = false

    /**
     * Returns true if any item reports the type, and false for an empty list.
     */
    fun containsPageType(type: PageType): Boolean {
        return items.any { it.containsPageType(type) }
    }

    companion object {
        fun fromMenu(menu: Menu, eTag: String?): MenuResponse {
            return MenuResponse(
                id = menu.id,
                eTag = eTag,
                items = menu.items.map { MenuItem.fromMenuItem(it) }
            )
        }
    }
}
