/*
 * Draws one row of the "more" menu: a leading icon and a one-line title, coloured by whether the
 * item is selected, with the whole row clickable as a tab. If the item has an avatar image, an
 * avatar replaces the drawable icon. The two previews show the selected and unselected looks on a
 * 1080p TV frame.
 */
package com.brarono.andrometv.compose.android.screens.menu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.components.MetaIcon
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.screens.profile.components.AvatarIcon
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.view.model.menu.MorePageMenuItem

@Composable
fun MoreMenuItem(
    item: MorePageMenuItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Selected rows use the accent colour and others use neutral. The colour tints both the
    // drawable icon and the title, but not the avatar.
    val color = if (item.selected) currentAppColors.accent else currentAppColors.neutral

    val iconSize = MenuStyle.menuIconSize
    // Height comes before clickable, so the touch area spans the full row height. Padding comes
    // after it, so the padding is still inside the clickable area. With indication set to null no
    // ripple is drawn, which leaves colour as the only visual cue.
    val rowModifier = modifier
        .height(MenuStyle.moreMenuHeight)
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            enabled = true,
            role = Role.Tab,
            indication = null,
            onClick = onClick,
        )
        .padding(horizontal = 10.dp, vertical = 0.dp)
    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        content = {
            item.avatarImage?.let {
                // isSelected is always passed as false, so the avatar looks the same whichever
                // state the row is in.
                AvatarIcon(
                    image = it,
                    cdProfileName = item.title,
                    isSelected = false,
                    modifier = Modifier
                        .size(iconSize),
                )
            } ?: MetaIcon(
                drawable = item.icon,
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = color,
            )
            TextOrHide(
                text = item.title,
                color = color,
                style = currentAppFontStyle.title1,
                modifier = Modifier.padding(
                    start = 12.dp,
                    end = 0.dp,
                    top = 0.dp,
                    bottom = 0.dp,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        },
    )
}

/**
 * Both previews pass a null avatar, so they show only the tinted drawable path.
 */
@Preview(device = Devices.TV_1080p)
@Composable
private fun MoreMenuItemSelectedPreview() {
    Theme {
        MoreMenuItem(
            item = MorePageMenuItem(stringResource(R.string.str_issue_tracker), R.drawable.mi_issue, null, selected = true),
            onClick = {},
        )
    }
}

@Preview(device = Devices.TV_1080p)
@Composable
private fun MoreMenuItemUnselectedPreview() {
    Theme {
        MoreMenuItem(
            item = MorePageMenuItem(stringResource(R.string.str_issue_tracker), R.drawable.mi_issue, null, selected = false),
            onClick = {},
        )
    }
}
