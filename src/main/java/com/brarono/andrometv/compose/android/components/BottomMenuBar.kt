/*
 * Draws a bottom navigation bar: a thin divider sits above a translucent black NavigationBar, and
 * a centered row inside it holds one BottomMenuBarItem per menu entry. The bar keeps no state of
 * its own. The caller's selectedItem index decides which entry is highlighted. Clicks go out
 * through onBottomBarItemClick with the item and its index, and the caller must pass a new
 * selectedItem for the highlight to move.
 */
package com.brarono.andrometv.compose.android.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.util.PreviewDevices
import com.brarono.andrometv.view.model.menu.BottomMenuItem
import com.brarono.andrometv.view.model.menu.BottomMenuItem.MoreBottomMenuItem
import kotlinx.collections.immutable.ImmutableList

/**
 * A null menuItems draws the divider and an empty bar. A selectedItem outside the list's indices
 * highlights nothing, and every tap is then reported.
 */
@Composable
fun BottomMenuBar(
    menuItems: ImmutableList<BottomMenuItem>? = null,
    onBottomBarItemClick: (BottomMenuItem, Int) -> Unit,
    modifier: Modifier = Modifier,
    selectedItem: Int = 0,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider(thickness = 1.dp, color = currentAppColors.neutralInactive.copy(alpha = 0.4f))
        NavigationBar(
            modifier = Modifier.height(dimensionResource(R.dimen.bottom_navigation_height)),
            containerColor = Color.Black.copy(alpha = 0.85f),
            contentColor = currentAppColors.accent
        ) {
            // This spacer and the one after the row have equal weight, so they split the spare
            // width and keep the row centered. The row itself stops growing at 500dp.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier.widthIn(max = 500.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top
            ) {
                // Each item gets weight 1f, so all items share the row width equally. For example,
                // with five items and selectedItem 2, a repeat tap on the icon item at index 2 is
                // dropped, while every tap on the More item at index 4 is reported.
                menuItems?.forEachIndexed { i, item ->
                    BottomMenuBarItem(
                        menuItem = item,
                        selected = selectedItem == i,
                        modifier = Modifier.weight(1f),
                        onClick = {
                            // Clicking the already selected item only reports for the "more" item
                            if (selectedItem != i || item is MoreBottomMenuItem) onBottomBarItemClick(item, i)
                        }
                    )
                }
            }
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@PreviewDevices
@Composable
private fun BottomMenuBarPreview() {
    Theme {
    }
}
