/*
 * Draws one tab of a bottom menu bar as a centered column, with an icon or avatar above a one-line
 * title. The caller passes in the selection state and the click handler, and selection only
 * changes the colour used. The whole column is clickable with a Tab role. The private previews
 * wrap the item in Theme at a fixed 60 dp size to show the unselected, long-title and avatar
 * cases.
 */
package com.brarono.andrometv.compose.android.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.screens.menu.MenuStyle
import com.brarono.andrometv.compose.android.screens.profile.components.AvatarIcon
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.view.model.menu.BottomMenuItem
import com.brarono.andrometv.view.model.menu.MenuItemIconHolder

@Composable
fun BottomMenuBarItem(menuItem: BottomMenuItem, selected: Boolean, modifier: Modifier = Modifier, onClick:() -> Unit = {}) {
    val appColors = currentAppColors
    // The icon tint and the title colour share this value, so both switch together when the tab is
    // selected; the avatar branch does not use it.
    val contentColor = if (selected) appColors.accent else appColors.neutral

    Column(modifier = modifier
        .fillMaxHeight()
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(bounded = false),
            role = Role.Tab,
            onClick = onClick
        ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The avatar case is checked first, so an avatar item takes that branch even if it also
        // holds an icon; a null avatarImage draws no image at all.
        when (menuItem) {
            is BottomMenuItem.AvatarBottomMenuItem ->
                menuItem.avatarImage?.let { AvatarIcon(it, menuItem.title, false, Modifier.size(MenuStyle.menuIconSize)) }
            is MenuItemIconHolder -> MetaIcon(menuItem.icon, null, tint = contentColor)
            // Items without an avatar or icon only show their title
            else -> {}
        }
        // The title is cut to a single line with an ellipsis, as the long preview titles show.
        TextOrHide(
            menuItem.title,
            color = contentColor,
            style = currentAppFontStyle.label,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
private fun BottomBarMenuItemPreview(menuItem: BottomMenuItem? = null, selected: Boolean = true) {
    // A null item draws nothing, so calling this with its default renders an empty preview.
    menuItem?.let {
        Theme {
            BottomMenuBarItem(it, selected, Modifier.size(60.dp))
        }
    }
}

@Preview
@Composable
private fun BottomBarMenuItemUnselectedPreview() {
    // Passing false shows the neutral colour instead of the accent.
    BottomBarMenuItemPreview(bottomBarPreviewData.first(), false)
}

@Preview
@Composable
private fun BottomBarMenuItemEllipsisPreview() {
    BottomBarMenuItemPreview(
        BottomMenuItem.IconBottomMenuItem("Longer text to test ellipsis", R.drawable.ic_age_12),
        true
    )
}

@Preview
@Composable
private fun BottomBarMenuItemAvatarPreview() {
    BottomBarMenuItemPreview(
        BottomMenuItem.AvatarBottomMenuItem("Longer text to test ellipsis", ""),
        true
    )
}
