/*
 * Models one navigation menu entry with optional nested children, built from the model library's
 * MenuItem or from JSON through the Moshi adapter. Access flags are read from the properties list,
 * and equality depends only on title, page type and page id.
 */
package com.brarono.tv.androidlib.data.menu

import be.brarono.models.MenuProperty
import com.brarono.tv.androidlib.data.page.PageType
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Objects

@JsonClass(generateAdapter = true)
open class MenuItem(
    val tag: String,
    val icon: MenuIconType? = null,
    var pageType: PageType = PageType.UNKNOWN,
    val pageId: String? = null,
    val isDefault: Boolean = false,
    val title: String,
    val properties: List<MenuProperty>,
    var items: List<MenuItem>? = null
) : Serializable {

    /**
     * Each flag is true only when the matching MenuProperty is in properties; duplicates change
     * nothing.
     */
    val authRequired: Boolean
        get() = properties.contains(MenuProperty.AUTH_REQUIRED)

    val adultRequired: Boolean
        get() = properties.contains(MenuProperty.ADULT_REQUIRED)

    val npvrRequired: Boolean
        get() = properties.contains(MenuProperty.NPVR_REQUIRED)

    val localRecorderRequired: Boolean
        get() = properties.contains(MenuProperty.LOCAL_RECORDER_REQUIRED)

    open val menuTitle: String
        get() = title

    /**
     * Depth-first search that is true if this item or any descendant has the given page type; a
     * null items list counts as no children.
     */
    fun containsPageType(type: PageType): Boolean {
        if (pageType == type) {
            return true
        }
        return items?.any { it.containsPageType(type) } ?: false
    }

    /**
     * tag, icon, isDefault, properties and items are ignored, so items with the same title, page
     * type and page id are equal even when their children differ; hashCode hashes the same three
     * fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean =
        (other is MenuItem) && title == other.title && pageType == other.pageType && pageId == other.pageId

    override fun hashCode(): Int = Objects.hash(title, pageType, pageId)

    companion object {
        // Converts recursively; the result always has a non-null items list, empty for a leaf, and
        // properties is copied into a new mutable list.
        fun fromMenuItem(menuItem: be.brarono.models.MenuItem): com.brarono.tv.androidlib.data.menu.MenuItem {
            return com.brarono.tv.androidlib.data.menu.MenuItem(
                tag = menuItem.tag,
                icon = MenuIconType.fromMenuIcon(menuItem.icon),
                pageType = PageType.fromPageType(menuItem.pageType),
                pageId = menuItem.pageId,
                isDefault = menuItem.isDefault,
                title = menuItem.title,
                properties = menuItem.properties.toMutableList(),
                items = menuItem.items.map { menuSubItem ->
                    fromMenuItem(menuSubItem)
                }

            )
        }
    }

}

/**
 * Returns the first item whose tag matches, or null when the tag is null, the list is null or
 * nothing matches.
 */
fun List<MenuItem>?.findByTag(tag: String?): MenuItem? {
    return if (tag == null) {
        null
    } else {
        this?.find { it.tag == tag };
    }
}
