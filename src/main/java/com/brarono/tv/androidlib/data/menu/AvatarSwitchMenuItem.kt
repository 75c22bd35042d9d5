package com.brarono.tv.androidlib.data.menu

import com.brarono.tv.androidlib.data.page.PageType

// groups the profile avatar and title into a clickable switch menu item
abstract class AvatarSwitchMenuItem(title: String) : MenuItem(
    tag = "",
    icon = null,
    pageType = PageType.CLIENT_AREA_PAGE,
    pageId = null,
    isDefault = false,
    title = title,
    properties = arrayListOf(),
    items = null
) {
    /**
     * subclasses supply these; a null avatarTitle makes menuTitle fall back to the fixed title.
     */
    abstract val avatarUrl: String?
    abstract val avatarTitle: String?
    override val menuTitle: String
        get() = avatarTitle ?: title
}
