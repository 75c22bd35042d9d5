/*
 * Wraps material3's ScrollableTabRow so that callers pass only the selection, edge padding and
 * tabs, while the colours, indicator and divider come from the app theme.
 */
package com.brarono.andrometv.compose.android.components.external

import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.compose.android.theme.currentAppColors

/**
 * A material3 scrollable tab row in the app colours: no container colour and no divider, an accent
 * indicator of [AppStyle.tabIndicatorHeight] under the selected tab.
 */
@Composable
fun ScrollableTabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    edgePadding: Dp,
    tabs: @Composable () -> Unit,
) {
    // Fully qualified to reach the material3 composable, because this function has the same name.
    androidx.compose.material3.ScrollableTabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier,
        containerColor = Color.Transparent,
        contentColor = currentAppColors.neutral,
        edgePadding = edgePadding,
        indicator = { tabPositions ->
            if (selectedTabIndex < tabPositions.size) {
                // The guard above skips the indicator when the selected index has no measured tab
                // position, e.g. index 3 with three tabs, which would otherwise index past the
                // list.
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]),
                    height = AppStyle.tabIndicatorHeight,
                    color = currentAppColors.accent,
                )
            }
        },
        divider = {},
        tabs = tabs,
    )
}
