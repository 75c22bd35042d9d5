/*
 * Models bottom menu entries as three title-bearing variants; two of them also expose an icon
 * through MenuItemIconHolder, so callers can read the icon without knowing the variant.
 */
package com.brarono.andrometv.view.model.menu

import com.brarono.andrometv.view.model.R
import com.brarono.tv.androidlib.core.util.translation.Translation

sealed class BottomMenuItem(
    open val title: String,
) {
    data class IconBottomMenuItem(
        override val title: String,
        override val icon: Int
    ) : BottomMenuItem(title = title), MenuItemIconHolder

    data class AvatarBottomMenuItem(
        override val title: String,
        val avatarImage: String?
    ) : BottomMenuItem(title = title)

    data class MoreBottomMenuItem(
        override val title: String = Translation.menuItemMoreInfoTitle
    ) : BottomMenuItem(title = title), MenuItemIconHolder {
        /**
         * Declared in the class body, so the data class leaves it out of equals, hashCode,
         * toString and copy.
         */
        override val icon: Int = R.drawable.ic_more
    }
}
