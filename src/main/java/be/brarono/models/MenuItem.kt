/*
 * Describes one menu entry: a title, an optional icon and page target, and nested child items that
 * form a tree. When they are absent, isDefault becomes false and properties and items become
 * empty.
 */
package be.brarono.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class MenuItem(
    @Json(name = "tag") val tag: String,
    @Json(name = "icon") val icon: MenuIcon?,
    @Json(name = "pageType") val pageType: PageType?,
    @Json(name = "pageId") val pageId: String?,
    @Json(name = "isDefault") val isDefault: Boolean = false,
    @Json(name = "title") val title: String,
    @Json(name = "properties") val properties: List<MenuProperty> = emptyList(),
    @Json(name = "items") val items: List<MenuItem> = emptyList()
) : Serializable {
    companion object
}
